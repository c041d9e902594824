/*
 * Drives the banner screens against the test server: adding a banner from a picked picture,
 * editing one and deleting one with a reason, the editor's and delete prompt's input checks, and
 * switching channel. Each test signs in first. Afterwards the shared Constants channel fields are
 * reset, so a channel picked in one test does not carry into the next. Helpers read the server's
 * home banners, open the manager grid once it shows a given tile count, and click views inside a
 * grid cell by having the adapter draw that cell.
 */
package com.belmetia.mallmanagement.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.BannerEntity;
import com.belmetia.mallmanagement.ui.AddBannerActivity;
import com.belmetia.mallmanagement.ui.BannerManagerActivity;
import com.belmetia.mallmanagement.ui.EditBannerChannelActivity;
import com.belmetia.mallmanagement.ui.HomeActivityNew;
import com.belmetia.mallmanagement.ui.RecommendBucketPicActivity;
import com.belmetia.mallmanagement.utils.RecommendBimp;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BannerTest extends ShopTestBase {
	/** The channel the app starts on, restored after each test. */
	private static final String START_CHANNEL = Constants.currentChannel;

	@Before
	public void signInOnTheHomeChannel() throws Exception {
		signIn("staff", "123456", 2);
	}

	@After
	public void backToTheDefaultChannel() {
		// Cleared together with the name and position so the next test's screens fall back to
		// START_CHANNEL.
		Constants.channelCode = null;
		Constants.currentChannel = START_CHANNEL;
		Constants.channelPosition = 0;
	}

	private JSONArray banners() {
		// The array held in the server's home data; the tests write to it (as edit does) to change
		// what the app is sent, and read it to see what the app saved.
		return server.<JSONObject>table("home").getJSONArray("banners");
	}

	private static BannerManagerActivity manager(int tiles) throws Exception {
		// setup() runs create, start and resume. The tile count includes the add and delete tiles,
		// which sit at positions 2 and 3 here, so 4 tiles means two banners and manager(5) is used
		// after one is added.
		BannerManagerActivity a = Robolectric.buildActivity(BannerManagerActivity.class).setup().get();
		waitFor(() -> grid(a).getCount() == tiles);
		return a;
	}

	private static GridView grid(BannerManagerActivity a) {
		return a.findViewById(R.id.gv_banner);
	}

	private static String title(BannerManagerActivity a, int position) {
		// Reads the title from the adapter's BannerEntity rather than from a drawn view.
		return ((BannerEntity) grid(a).getAdapter().getItem(position)).getAdDis();
	}

	private static void tap(BannerManagerActivity a, int position, int id) {
		// Draws a fresh cell with no recycled view and clicks the child directly, so the click
		// reaches the listener the adapter sets without laying out the grid.
		grid(a).getAdapter().getView(position, null, grid(a)).findViewById(id).performClick();
	}

	/** Opens the editor on a banner whose picture is already on the server. */
	private AddBannerActivity edit(int position) throws Exception {
		// Gives the banner a picture URL on the test server before the list loads; the same
		// position indexes both the server array and the grid tile.
		banners().getJSONObject(position).put("adImage", server.url() + "/b" + position + ".png");
		BannerManagerActivity list = manager(4);
		tap(list, position, R.id.iv_banner);
		return open(list, AddBannerActivity.class);
	}

	@Test
	public void theMainScreensBannerOpensTheListAndAPickedPictureBecomesANewBanner() throws Exception {
		HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
		ViewPager pager = home.findViewById(R.id.vp_banner);
		// The pager's adapter is only set once banners arrive, hence the null check before the
		// count.
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
		((View) pager.getAdapter().instantiateItem(pager, 1)).performClick();
		BannerManagerActivity list = open(home, BannerManagerActivity.class);
		waitFor(() -> grid(list).getCount() == 4);
		// Joining the channel label and the first title checks both in one assertion.
		assertEquals("[频道]首页 周末特惠", text(list, R.id.tv_channel) + " " + title(list, 0));

		tap(list, 2, R.id.iv_banner); // 添加：弹出选图
		// Tapping the add tile shows a popup, and its photo item starts the picture picker for a
		// result.
		shadowOf(list.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(RecommendBucketPicActivity.class.getName(), pick.getComponent().getClassName());
		// Writes a real 64 by 42 PNG to the cache directory so the path handed over points at a
		// readable image file.
		File picture = new File(list.getCacheDir(), "pick.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(64, 42, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		RecommendBimp.recommend_drr.add(picture.getPath()); // 选图页选中的路径
		// The picker's result carries no data; the chosen path is read from
		// RecommendBimp.recommend_drr, and idling the main looper lets the list start the add
		// screen.
		shadowOf(list).receiveResult(pick, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();

		AddBannerActivity add = open(list, AddBannerActivity.class);
		assertEquals("新增广告图", text(add, R.id.tv_title));
		type(add, R.id.et_show_rank, "3");
		type(add, R.id.et_title, "元旦促销");
		add.findViewById(R.id.btn_confirm).performClick();
		waitFor(add::isFinishing);
		assertEquals("新增成功", ShadowToast.getTextOfLatestToast());
		// The new banner is expected at the end of the server array.
		JSONObject created = banners().getJSONObject(banners().size() - 1);
		assertEquals("元旦促销 app_home", created.getString("adDis") + " " + created.getString("channelCode"));
		// The stored image URL must point at the test server, showing the file was uploaded, and
		// the shared path list must be emptied after the save.
		assertTrue(created.getString("adImage").startsWith(server.url()) && RecommendBimp.recommend_drr.isEmpty());
		// A fresh list now shows five tiles, with the new banner at position 2 ahead of the add
		// tile.
		assertEquals("元旦促销", title(manager(5), 2));
	}

	@Test
	public void aBannerIsEditedAndDeletedWithAReason() throws Exception {
		AddBannerActivity edit = edit(1);
		assertEquals("修改广告图 新店开业", text(edit, R.id.tv_title) + " " + text(edit, R.id.et_title));
		// Setting the show order to 0 moves this banner to the front, which the reopened list
		// confirms at position 0.
		type(edit, R.id.et_show_rank, "0");
		edit.findViewById(R.id.btn_confirm).performClick();
		waitFor(edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		BannerManagerActivity list = manager(4);
		assertEquals("新店开业", title(list, 0));
		tap(list, 3, R.id.iv_banner); // 删除模式
		tap(list, 1, R.id.iv_delete);
		// Tapping a delete badge shows the reason overlay instead of deleting at once.
		assertEquals(View.VISIBLE, list.findViewById(R.id.rl_shadow).getVisibility());
		type(list, R.id.delete_reason, "活动已结束");
		list.findViewById(R.id.btn_confirm).performClick();
		waitFor(() -> grid(list).getCount() == 3);
		assertEquals("删除成功 新店开业", ShadowToast.getTextOfLatestToast() + " " + title(list, 0));
		// The typed reason is recorded on the server's bannerLog entry.
		assertEquals("活动已结束", table("bannerLog").getJSONObject(0).getString("remark"));
	}

	@Test
	public void theOrderTitleAndReasonChecksStopTheRequest() throws Exception {
		AddBannerActivity edit = edit(0);
		// Each row is order, title and expected toast: an empty order, a blank title, a
		// non-integer order, and 101, which is above the limit of 100.
		String[][] cases = { { "", "x", "请输入显示顺序" }, { "5", " ", "请输入活动标题" }, { "1.5", "x", "请输入整数" }, { "101", "x", "请输100以内整数" } };
		for (String[] c : cases) {
			type(edit, R.id.et_show_rank, c[0]);
			type(edit, R.id.et_title, c[1]);
			edit.findViewById(R.id.btn_confirm).performClick();
			// Asserted right after the click with no wait, so each check must refuse before any
			// request.
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(edit.isFinishing());
		// The server row still has order 1 and its title, so no failing case sent an update.
		assertEquals("1 周末特惠", banners().getJSONObject(0).getString("adOrder") + " " + banners().getJSONObject(0).getString("adDis"));

		BannerManagerActivity list = manager(4);
		tap(list, 3, R.id.iv_banner);
		tap(list, 0, R.id.iv_delete);
		list.findViewById(R.id.btn_confirm).performClick();
		// Confirming with the reason field left empty is refused, and the server keeps all four
		// banners.
		assertEquals("请输入删除理由", ShadowToast.getTextOfLatestToast());
		assertEquals(4, banners().size());
	}

	@Test
	public void theChannelListShowsOnTheFirstVisitAndATapSwitchesTheBanners() throws Exception {
		// Clearing the cached channel list makes this a first visit, so the channel screen cannot
		// reuse a list from an earlier test.
		com.belmetia.mallmanagement.cache.DataCache.ChannelListDataCache.clear();
		HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
		home.findViewById(R.id.tv_channel).performClick();
		EditBannerChannelActivity channels = open(home, EditBannerChannelActivity.class);
		ListView lv = list(channels, R.id.lv_channl, 3);
		assertEquals("电影", rows(lv).getItem(2));
		// Position and id 2 pick the third channel; the screen finishing and the new list showing
		// that channel's banner confirm the switch.
		lv.performItemClick(null, 2, 2);
		assertEquals("切换成功", ShadowToast.getTextOfLatestToast());
		assertTrue(channels.isFinishing());
		BannerManagerActivity list = manager(4);
		assertEquals("[频道]电影 新片首映", text(list, R.id.tv_channel) + " " + title(list, 0));
	}
}
