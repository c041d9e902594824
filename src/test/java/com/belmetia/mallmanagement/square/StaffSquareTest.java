/*
 * Robolectric tests, signed in as staff, that walk the staff side of the square: the post feed,
 * deleting a post with a reason, the day's most-liked posts, monthly statistics, posting a
 * recommendation with a photo and a picked shop, and the participation tabs.
 * TTSquareActivity.mSquareData and ZanListActivity.mSquareData are static lists shared by every
 * instance, so they are cleared before each test, and feed() waits for mSquareData to fill. rows
 * and list are also used by SquareDetailTest.
 */
package com.belmetia.mallmanagement.square;

import static android.os.Looper.getMainLooper;
import static com.belmetia.mallmanagement.square.SquareAskListTest.row;
import static com.belmetia.mallmanagement.square.SquareAskListTest.text;
import static com.belmetia.mallmanagement.square.SquareDetailTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONObject;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ServerTestBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.FragmentSquare;
import com.belmetia.mallmanagement.ui.MyParticipantActivity;
import com.belmetia.mallmanagement.ui.RecommendAcitivity;
import com.belmetia.mallmanagement.ui.SquareCensusActivity;
import com.belmetia.mallmanagement.ui.SquareDetailActivity;
import com.belmetia.mallmanagement.ui.SquareItemDetailActivity;
import com.belmetia.mallmanagement.ui.TTDetailContentActivity;
import com.belmetia.mallmanagement.ui.TTSquareActivity;
import com.belmetia.mallmanagement.ui.ToolsShopNameSquareActivity;
import com.belmetia.mallmanagement.ui.ZanListActivity;
import com.belmetia.mallmanagement.utils.RecommendBimp;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StaffSquareTest extends ServerTestBase {

	@Before
	public void signInAsStaff() throws Exception {
		signIn("staff", "123456", 2);
		TTSquareActivity.mSquareData.clear();
		ZanListActivity.mSquareData.clear();
	}

	/** The rows a list holds, without the pull-to-refresh header and footer. */
	static int rows(ListView lv) {
		// It returns -1 while no adapter is set, so a wait for 0 rows cannot pass before the list
		// exists.
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static ListView list(android.app.Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/**
	 * The controller is returned, not the activity, so tests can drive the feed's lifecycle
	 * afterwards.
	 */
	ActivityController<TTSquareActivity> feed() throws Exception {
		ActivityController<TTSquareActivity> c = Robolectric.buildActivity(TTSquareActivity.class).setup();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		// mSquareData was emptied in the @Before step, so any entry means this feed has loaded.
		waitFor(() -> TTSquareActivity.mSquareData.size() > 0);
		return c;
	}

	@Test
	public void theStaffFeedListsThePostsAndADeletedPostWithAReasonLeavesIt() throws Exception {
		ActivityController<TTSquareActivity> c = feed();
		TTSquareActivity a = c.get();
		ListView lv = list(a, R.id.square_list);
		assertEquals(3, rows(lv));
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("星际旅行", text(first, R.id.tv_shop_name));
		assertEquals("共1张", text(first, R.id.tv_count));
		// The location text keeps two leading spaces around the unit in parentheses.
		assertEquals("  (B-201)", text(first, R.id.tv_location));
		lv.performItemClick(first, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SquareDetailActivity.class.getName(), next.getComponent().getClassName());

		// The feed is paused and stopped, as when the detail screen covers it, so that restarting
		// it later goes through the return path.
		c.pause().stop();
		SquareDetailActivity d = Robolectric.buildActivity(SquareDetailActivity.class, next).setup().get();
		assertEquals("推荐电影", shown(d, R.id.square_recommand_tips));
		// The reason field stays hidden until delete is tapped. A confirm with an empty reason
		// only shows a toast and keeps the screen open.
		assertFalse(d.findViewById(R.id.delete_reason).isShown());
		d.findViewById(R.id.delete).performClick();
		assertTrue(d.findViewById(R.id.delete_reason).isShown());
		d.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请输入删除理由", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.delete_reason)).setText("内容重复");
		d.findViewById(R.id.btn_confirm).performClick();
		waitFor(d::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The first row of the feed was post 5, and the server now marks it deleted.
		assertTrue(row(server, "posts", "recId", 5).getBooleanValue("deleted"));
		// Back on the feed, the deleted post is gone: three rows become two, and the next post
		// moves to the top.
		c.restart().start().resume();
		shadowOf(getMainLooper()).idle();
		assertEquals(2, rows(lv));
		assertEquals("运动鞋两双八折", text(lv.getAdapter().getView(0, null, lv), R.id.tv_shop_name));
	}

	@Test
	public void theMostLikedOfADayAndTheSquareStatistics() throws Exception {
		// The like is stamped at midnight of the current date in the default time zone, so it
		// falls on today's list.
		JSONObject like = new JSONObject(); // today's like of post 3
		like.put("recId", 3);
		like.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + " 00:00:00");
		((JSONObject) server.table("square")).getJSONArray("favors").add(like);
		ZanListActivity z = Robolectric.buildActivity(ZanListActivity.class).setup().get();
		EditText date = z.findViewById(R.id.tv_date);
		// Before a date is picked the field shows its placeholder and the list shows today's
		// likes.
		assertEquals("筛选", date.getText().toString());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView lv = list(z, R.id.square_list);
		waitFor(() -> rows(lv) == 1); // today's
		((JSONObject) server.table("square")).getJSONArray("favors").remove(like);
		// Setting the date text reloads the list for that day, sorted by likes, 2 before 1.
		date.setText("2024-05-12");
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> rows(lv) == 2);
		assertEquals("2赞", text(lv.getAdapter().getView(0, null, lv), R.id.tv_favor));
		assertEquals("晋江服饰", text(lv.getAdapter().getView(0, null, lv), R.id.tv_shop_name));
		assertEquals("1赞", text(lv.getAdapter().getView(1, null, lv), R.id.tv_favor));
		date.setText("2024-05-20"); // 这天没有赞
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> rows(lv) == 0);

		SquareCensusActivity c = Robolectric.buildActivity(SquareCensusActivity.class, new Intent().putExtra("userType", "1")).setup().get();
		NumberPicker year = c.findViewById(R.id.np_year);
		year.setValue(2024);
		// NumberPicker.setValue does not call its change listener, so the test calls it itself
		// with the old value 2025 and the new 2024.
		shadowOf(year).getOnValueChangeListener().onValueChange(year, 2025, 2024);
		((NumberPicker) c.findViewById(R.id.np_month)).setValue(5);
		// Confirm loads the totals for May 2024: 9 likes in the month.
		c.findViewById(R.id.btn_confirm).performClick();
		View likes = c.findViewById(R.id.shop_recommend_total);
		waitFor(() -> "9".equals(text(likes, R.id.tv_total_month)));
		assertEquals("9", text(likes, R.id.tv_total_count));
		assertEquals("2", text(c.findViewById(R.id.recommend_total), R.id.tv_total_year));
		assertEquals("3", text(c.findViewById(R.id.brose_total), R.id.tv_total_count));
		// The month cell opens the detail report on tab 1 with reportType "like".
		likes.findViewById(R.id.rl_month).performClick();
		Intent report = shadowOf(c).getNextStartedActivity();
		assertEquals(TTDetailContentActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(1, report.getIntExtra("tab", -1));
		assertEquals("like", report.getStringExtra("reportType"));

		((NumberPicker) c.findViewById(R.id.np_month)).setValue(4);
		// April 2024 has no likes, so the month total drops to 0.
		c.findViewById(R.id.btn_confirm).performClick();
		waitFor(() -> "0".equals(text(likes, R.id.tv_total_month)));
	}

	@Test
	public void aRecommendationWithPhotosAndAShopIsStoredAndAppearsInTheFeed() throws Exception {
		// The RecommendBimp lists are static and carry picked photos between screens, so any left
		// over from other tests are removed first.
		RecommendBimp.recommend_drr.clear();
		RecommendBimp.recommend_bmp.clear();
		RecommendBimp.revitionString.clear();
		TTSquareActivity f = feed().get();
		f.findViewById(R.id.tv_tag).performClick();
		Intent next = shadowOf(f).getNextStartedActivity();
		// The tag button starts the recommend screen with type 10.
		assertEquals(10, next.getIntExtra("type", 0));

		ActivityController<RecommendAcitivity> c = Robolectric.buildActivity(RecommendAcitivity.class, next).setup();
		RecommendAcitivity r = c.get();
		// submit waits for the grid's picture loading ("正在压缩图片") to finish, even with no pictures
		waitFor(() -> {
			// The click is repeated until the reason toast appears.
			r.findViewById(R.id.btn_recommend_submit).performClick();
			return "请填写推荐理由!".equals(ShadowToast.getTextOfLatestToast());
		});
		((EditText) r.findViewById(R.id.et_reason)).setText("茶社新到铁观音");
		r.findViewById(R.id.btn_recommend_submit).performClick();
		// The checks run in order: reason, then photo, then shop.
		assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());

		File pic = new File(ctx.getCacheDir(), "tea.jpg");
		try (FileOutputStream out = new FileOutputStream(pic)) {
			// A real 20 by 20 JPEG is written to the cache dir, so the picture loading has a
			// readable file.
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		RecommendBimp.recommend_drr.add(pic.getPath());
		// A full stop and restart lets the screen take the new path in recommend_drr.
		// revitionString then holds one entry once it is loaded.
		c.pause().stop().restart().start().resume();
		waitFor(() -> RecommendBimp.revitionString.size() == 1);
		shadowOf(getMainLooper()).idle();
		r.findViewById(R.id.btn_recommend_submit).performClick();
		assertEquals("请选择店铺", ShadowToast.getTextOfLatestToast());

		r.findViewById(R.id.tv_recomm_title).performClick();
		Intent pick = shadowOf(r).getNextStartedActivity();
		ToolsShopNameSquareActivity p = Robolectric.buildActivity(ToolsShopNameSquareActivity.class, pick).setup().get();
		p.findViewById(R.id.iv_seek).performClick();
		assertEquals("请输入店铺名称", ShadowToast.getTextOfLatestToast());
		((EditText) p.findViewById(R.id.filter_edit)).setText("茶");
		p.findViewById(R.id.iv_seek).performClick();
		ListView shops = list(p, R.id.list_content_shop);
		waitFor(() -> rows(shops) == 1);
		shops.performItemClick(shops.getAdapter().getView(0, null, shops), 0, 0);
		// Picking a row closes the shop picker.
		assertTrue(p.isFinishing());
		// Only a pause and a resume happen before the check, so the picked shop is on screen once
		// onResume has run.
		c.pause().resume();
		assertEquals("店铺名称:晋江茶社", shown(r, R.id.tv_recomm_title));
		r.findViewById(R.id.btn_recommend_submit).performClick();
		waitFor(r::isFinishing);
		assertEquals("推荐成功", ShadowToast.getTextOfLatestToast());

		// It is cleared so feed() waits for a fresh load that includes the new post.
		TTSquareActivity.mSquareData.clear();
		TTSquareActivity again = feed().get();
		View first = list(again, R.id.square_list).getAdapter().getView(0, null, list(again, R.id.square_list));
		assertEquals("晋江茶社", text(first, R.id.tv_shop_name));
		assertEquals("茶社新到铁观音", text(first, R.id.tv_content));
		assertEquals("共1张", text(first, R.id.tv_count));
	}

	@Test
	public void myParticipationHasThreeTabsFromTheServerAndARowOpensThePost() throws Exception {
		MyParticipantActivity a = Robolectric.buildActivity(MyParticipantActivity.class).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView lv = list(a, R.id.lv_my_participant);
		waitFor(() -> rows(lv) == 2);
		a.findViewById(R.id.ll_tab_item2).performClick();
		// The title is checked along with the count, because tab 2 and tab 3 each have one row and
		// a count alone cannot tell the new tab's load has arrived.
		waitFor(() -> rows(lv) == 1 && "运动鞋两双八折".equals(text(lv.getAdapter().getView(0, null, lv), R.id.tv_title)));
		a.findViewById(R.id.ll_tab_item3).performClick();
		waitFor(() -> rows(lv) == 1 && "周末停车免费吗？".equals(text(lv.getAdapter().getView(0, null, lv), R.id.tv_title)));
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SquareItemDetailActivity.class.getName(), next.getComponent().getClassName());
		// The row in the third tab is the question, post 1.
		assertEquals(1L, next.getLongExtra("recId", 0));
	}
}
