/*
 * Robolectric tests that drive the older home screens against the server state held by
 * ServerTestBase. Each test signs in, builds an activity, presses views, then waits until the UI
 * or the server's JSON tables change. Feed tests go through the static
 * HomeFragmentV2.mListAdapter. square() clears it before entering the feed, and row() binds a
 * fresh view from it whenever current text is needed. Started screens are read with next(), which
 * consumes one queued intent per call, so screens must be checked in the order they were opened.
 */
package com.belmetia.mallmanagement.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ServerTestBase;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.entity.SquareItemEntity;
import com.belmetia.mallmanagement.sharesdk.onekeyshare.OnekeyShare;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.FragmentSquare;
import com.belmetia.mallmanagement.ui.HomeActivityNewBak;
import com.belmetia.mallmanagement.ui.HomeActivityNewYuningBak;
import com.belmetia.mallmanagement.ui.HomeFragmentV2;
import com.belmetia.mallmanagement.ui.LoginActivityNew2;
import com.belmetia.mallmanagement.utils.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older home screens: HomeActivityNewBak (entry page HomeFragmentV3, square feed HomeFragmentV2) and HomeActivityNewYuningBak. */
@RunWith(RobolectricTestRunner.class)
public class OlderHomeScreensTest extends ServerTestBase {

	/**
	 * Sends a press and a release at (5, 5) instead of calling performClick, because performClick
	 * never reaches an OnTouchListener; the search box, square strip and wifi entry are pressed
	 * through this touch stream.
	 */
	static void touch(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/**
	 * An id that is missing or not a TextView fails with an exception rather than an assertion.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Waits for a start to be queued, then removes it, so two calls return two different screens;
	 * the short class name is package-relative, such as ".ui.SearchHomeActivity".
	 */
	static String next(Activity a) throws Exception {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName();
	}

	/**
	 * Binds a new row view on every call, with a throwaway ListView as parent, and never rebinds a
	 * view fetched earlier, so tests call row again to see later adapter state. Returns null when
	 * no entry has this recId, and the caller then fails on its next findViewById.
	 */
	static View row(Activity a, long recId) {
		for (int i = 0; i < HomeFragmentV2.mListAdapter.getCount(); i++) {
			if (((SquareItemEntity) HomeFragmentV2.mListAdapter.getItem(i)).getRecommendVo().getRecId() == recId) {
				return HomeFragmentV2.mListAdapter.getView(i, null, new ListView(a));
			}
		}
		return null;
	}

	/**
	 * Counts one recommendation's entries in a named array of the server's square table, such as
	 * favors or replies, to show an action was recorded exactly once.
	 */
	int count(String table, long recId) {
		int n = 0;
		for (Object o : server.<JSONObject>table("square").getJSONArray(table)) {
			n += ((JSONObject) o).getLongValue("recId") == recId ? 1 : 0;
		}
		return n;
	}

	JSONArray wifi() {
		JSONArray a = server.<JSONObject>table("home").getJSONArray("wifi");
		// An absent wifi array counts as empty, so size checks read 0 before any authorisation.
		return a == null ? new JSONArray() : a;
	}

	HomeActivityNewBak home(int isDisplay) {
		// Committed before setup() runs the activity's creation; with 1 the wifi entry authorises,
		// with 0 it only shows the not-yet-open toast, as the refusal test shows.
		ctx.getSharedPreferences("account_info", 0).edit().putInt("isDisplay2", isDisplay).commit();
		return Robolectric.buildActivity(HomeActivityNewBak.class).setup().get();
	}

	/** From the entry page to the square feed (a touch on its square strip), with the feed's rows loaded. */
	static void square(HomeActivityNewBak home) throws Exception {
		// Clearing the adapter first stops the wait below from passing on an adapter left by an
		// earlier test; 3 rows is what the server holds for the signed-in mall.
		HomeFragmentV2.mListAdapter = null;
		HomeFragmentV2.isRefresh = true; // 新的广场页从第一页重新取
		touch(home.findViewById(R.id.rl_enter_square));
		waitFor(() -> HomeFragmentV2.mListAdapter != null && HomeFragmentV2.mListAdapter.getCount() == 3);
	}

	@Test
	public void theSquareFeedListsTheRecommendationsAndLikesRepliesAndShares() throws Exception {
		signIn("staff", "123456", 2);
		ctx.getSharedPreferences("profile", 0).edit().putString("nickname", "小王").commit();
		HomeActivityNewBak home = home(1);
		// Waiting for this count shows the entry page has finished its first load before the
		// square strip is touched.
		waitFor(() -> "1".equals(text(home.getWindow().getDecorView(), R.id.tv_menu_ask_num))); // 晋江还没人回答的提问
		square(home); // 推荐, 不含提问
		View shop = row(home, 3);
		// Nickname, like count, reply count and description are joined into one string, so a
		// mismatch shows all four at once.
		assertEquals("小王 3赞 2评 新到的夏装很好看", text(shop, R.id.square_rec_nick_name) + " " + text(shop, R.id.tv_favor_num) + " "
				+ text(shop, R.id.tv_reply_num) + " " + text(shop, R.id.square_shop_description));

		View film = row(home, 5);
		film.findViewById(R.id.rl_favor).performClick();
		// The clicked row shows the new count at once, before the server call; the server side is
		// checked by the wait that follows.
		assertEquals("1赞", text(film, R.id.tv_favor_num));
		waitFor(() -> count("favors", 5) == 1);
		assertEquals("小王", text(row(home, 5), R.id.square_favor_name_list)); // the row bound again after the like names the liker

		// The reply box belongs to the activity, not the row, so visibility, text entry and send
		// are all looked up on home.
		shop.findViewById(R.id.rl_reply).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_reply_area).getVisibility());
		((EditText) home.findViewById(R.id.et_reply_text)).setText("白色很好看");
		home.findViewById(R.id.ib_send_reply).performClick();
		// The rebound row goes from 2 to 3 replies, and the server's replies for recId 3 must also
		// reach 3.
		assertEquals("3评", text(row(home, 3), R.id.tv_reply_num));
		waitFor(() -> count("replies", 3) == 3);

		// Cleared first so the wait detects this share rather than one from an earlier test.
		OnekeyShare.sLastShare = null;
		row(home, 3).findViewById(R.id.rl_share).performClick();
		waitFor(() -> OnekeyShare.sLastShare != null);
		assertEquals("晋江服饰", OnekeyShare.sLastShare.get("title"));
		// The URL is the failure message; 42 is the staff account's id, as the wifi test also
		// asserts.
		assertTrue(OnekeyShare.sLastShare.getUrl(), OnekeyShare.sLastShare.getUrl().contains("recId=3&shareUserId=42"));

		home.findViewById(R.id.rl_return_home).performClick(); // 回到入口页
		// rl_wifi only exists on the entry page, so its reappearance shows the return finished.
		waitFor(() -> home.findViewById(R.id.rl_wifi) != null);
	}

	@Test
	public void theEntryPageShowsTheBannersAndOpensSearchFilmGrouponAndMap() throws Exception {
		signIn("staff", "123456", 2);
		DataCache.BannerCache.clear(); // 入口页自己向服务器取广告
		HomeActivityNewBak home = home(1);
		ViewPager banner = home.findViewById(R.id.vp_banner);
		waitFor(() -> banner.getAdapter().getCount() == 4); // 晋江首页的 2 个广告及首尾循环页
		// Each next() takes one started screen, so clicks and checks alternate in step; a click
		// that starts nothing makes its next() time out.
		touch(home.findViewById(R.id.et_enter_search));
		assertEquals(".ui.SearchHomeActivity", next(home));
		home.findViewById(R.id.iv_enter_film).performClick();
		assertEquals(".ui.FilmListActivity", next(home));
		home.findViewById(R.id.iv_enter_groupon).performClick();
		assertEquals(".ui.GroupBuyListActivityNew", next(home));
		home.findViewById(R.id.iv_enter_map).performClick();
		assertEquals(".ui.NearbyMapActivityTwo", next(home));
	}

	@Test
	public void theWifiEntryAuthorisesTheSignedInUserOrSignsInFirst() throws Exception {
		signIn("staff", "123456", 2);
		// Saved credentials let the wifi entry authorise without a dialog, and the server then
		// records one wifi entry for user 42.
		ctx.getSharedPreferences("account_info", 0).edit().putString("loginname", "staff").putString("password", "123456").commit();
		touch(home(1).findViewById(R.id.rl_wifi));
		waitFor(() -> "WiFi认证成功，欢迎免费上网".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(42L, wifi().getJSONObject(0).getLongValue("userId"));

		// Clearing the user cache signs the app out, so the wifi entry now opens a dialog whose
		// sign-in button is found by its label.
		DataCache.UserDataCache.clear();
		HomeActivityNewBak home = home(1);
		touch(home.findViewById(R.id.rl_wifi));
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "登陆", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		Intent login = shadowOf(home).getNextStartedActivity();
		// With isWifi set to 1 the login screen also authorises wifi, so the server gains a second
		// entry for user 7 in mall 2.
		assertEquals(1, login.getIntExtra("isWifi", 0));
		Activity a = Robolectric.buildActivity(LoginActivityNew2.class, login).setup().get();
		((EditText) a.findViewById(R.id.et_login_account)).setText("ann");
		((EditText) a.findViewById(R.id.et_login_pwd)).setText("777777");
		a.findViewById(R.id.btn_login).performClick();
		waitFor(() -> wifi().size() == 2);
		assertEquals(7L, wifi().getJSONObject(1).getLongValue("userId"));
		assertEquals(2, wifi().getJSONObject(1).getIntValue("mall"));
	}

	@Test
	public void theWifiPortalRefusesABadPasswordAndAMallWithoutChannelsIsNotYetOpen() throws Exception {
		// Calls the wifi portal request directly with a wrong password; the handler gets what 2
		// and the error text as obj.
		HttpUtil.LoginWifi("{\"mall\":2,\"loginname\":\"staff\",\"password\":\"000000\",\"mac\":\"02:00:00:00:00:00\"}", handler);
		android.os.Message m = await();
		assertEquals(2, m.what);
		assertEquals("账号或密码错误", m.obj);
		signIn("staff", "123456", 2);
		// With the display flag at 0 the toast is shown synchronously and nothing is sent, leaving
		// the wifi array empty.
		touch(home(0).findViewById(R.id.rl_wifi));
		assertEquals("即将登场，敬请期待", ShadowToast.getTextOfLatestToast());
		assertEquals(0, wifi().size());
	}

	@Test
	public void aSignedOutLikeOnTheFeedOpensTheSignIn() throws Exception {
		signIn("staff", "123456", 2);
		HomeActivityNewBak home = home(1);
		square(home);
		// The feed is loaded while signed in and only then signed out, so the like opens the
		// sign-in screen and adds nothing to favors.
		DataCache.UserDataCache.clear();
		row(home, 5).findViewById(R.id.rl_favor).performClick();
		assertEquals(".ui.LoginActivityNew2", next(home));
		assertEquals(0, count("favors", 5));
	}

	@Test
	public void theStaffHomeShowsEachTab() throws Exception {
		signIn("staff", "123456", 2);
		// Cleared so the size wait cannot pass on rows from an earlier test.
		FragmentSquare.mSquareData.clear();
		HomeActivityNewYuningBak home = Robolectric.buildActivity(HomeActivityNewYuningBak.class).setup().get();
		waitFor(() -> FragmentSquare.mSquareData.size() == 3); // 广场: 晋江的推荐
		home.findViewById(R.id.rl_blacklist).performClick();
		waitFor(() -> "晋江服饰".equals(text(home.getWindow().getDecorView(), R.id.nick_info))); // 店铺
		home.findViewById(R.id.rl_person).performClick();
		// gv_banner only exists once the person tab is shown, hence the null check before the
		// count.
		waitFor(() -> home.findViewById(R.id.gv_banner) != null && ((GridView) home.findViewById(R.id.gv_banner)).getCount() == 4); // 2 店员, 添加, 删除
		home.findViewById(R.id.rl_tousu).performClick();
		waitFor(() -> home.findViewById(R.id.ptrlv_tousu_list) != null && tousu(home).getCount() > 0);
		android.widget.Adapter tousu = tousu(home);
		// Each listed complaint is looked up on the server by id, so one from another mall or
		// handler fails the assertion.
		for (int i = 0; i < tousu.getCount(); i++) { // 投诉: 晋江我受理的
			String id = ((java.util.Map<?, ?>) tousu.getItem(i)).get("id").toString();
			JSONObject c = (JSONObject) server.<JSONObject>table("complaints").getJSONArray("complaints").stream()
					.filter(o -> id.equals(((JSONObject) o).getString("id"))).findFirst().get();
			assertEquals(2 + "/" + 42, c.getIntValue("mall") + "/" + c.getLongValue("handler"));
		}
		assertEquals(View.GONE, home.findViewById(R.id.rl_tongji).getVisibility());

		signIn("hq", "654321", 10000); // 统计角色: 统计页代替工具页
		HomeActivityNewYuningBak hq = Robolectric.buildActivity(HomeActivityNewYuningBak.class).setup().get();
		// The stats role hides the person tab; rl_user_num appears once the stats page is
		// attached.
		assertEquals(View.GONE, hq.findViewById(R.id.rl_person).getVisibility());
		hq.findViewById(R.id.rl_tongji).performClick();
		waitFor(() -> hq.findViewById(R.id.rl_user_num) != null);
		assertEquals("统计", text(hq.getWindow().getDecorView(), R.id.tv_title));
	}

	/**
	 * The refreshable ListView wraps its adapter in a HeaderViewListAdapter; unwrapping gives the
	 * data adapter, whose items are the Maps read above and whose count leaves out header and
	 * footer views.
	 */
	static android.widget.Adapter tousu(Activity a) {
		return ((android.widget.HeaderViewListAdapter) ((PullToRefreshListView) a.findViewById(R.id.ptrlv_tousu_list)).getRefreshableView().getAdapter())
				.getWrappedAdapter();
	}

	@Test
	public void aPushOpensItsScreenFromTheStaffHome() throws Exception {
		signIn("staff", "123456", 2);
		// Extras mimic a notification tap; creating the activity alone starts the detail screen,
		// with the string content "3" passed on as the long recId 3.
		Intent push = new Intent(ctx, HomeActivityNewYuningBak.class).putExtra("isNoti", true).putExtra("type", 7).putExtra("mall", 2)
				.putExtra("content", "3").putExtra("tag", 1);
		HomeActivityNewYuningBak home = Robolectric.buildActivity(HomeActivityNewYuningBak.class, push).setup().get();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(".ui.SquareItemDetailActivity", next.getComponent().getShortClassName());
		assertEquals(3L, next.getLongExtra("recId", 0));
	}
}
