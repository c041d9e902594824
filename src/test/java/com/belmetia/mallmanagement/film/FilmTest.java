/*
 * Exercises the film screens of the mall app against the shared test server: the home movie entry,
 * film list, detail, comments, recommendation, schedule, seat choice and ticket list. Screens are
 * built with Robolectric, and helpers read list rows through the unwrapped adapter, wait for
 * started Intents and count records in the server's film table to check what each action wrote.
 * Some steps call HttpUtil directly with a handler to reach server replies that the screens do not
 * show. The user cache and mall id are static, so they are reset before each test and set again by
 * signIn.
 */
package com.belmetia.mallmanagement.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belmetia.mallmanagement.AllTicketsActivity;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ServerTestBase;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.sharesdk.onekeyshare.OnekeyShare;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.EvaluateDetailActivityNew;
import com.belmetia.mallmanagement.ui.FilmDetailActivity;
import com.belmetia.mallmanagement.ui.FilmListActivity;
import com.belmetia.mallmanagement.ui.FilmScheduleActivity;
import com.belmetia.mallmanagement.ui.HomeActivityNewBak;
import com.belmetia.mallmanagement.ui.HomeFragmentV3;
import com.belmetia.mallmanagement.ui.ItemPicViewPagerActivity;
import com.belmetia.mallmanagement.ui.LoginActivityNew2;
import com.belmetia.mallmanagement.ui.MyFilmActivity;
import com.belmetia.mallmanagement.ui.NoneFilmListActivity;
import com.belmetia.mallmanagement.ui.RecommendAcitivity;
import com.belmetia.mallmanagement.ui.SelectMovieSeatActivity;
import com.belmetia.mallmanagement.ui.TTShowWebViewActivity;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.RecommendBimp;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FilmTest extends ServerTestBase {

	/**
	 * Static sign-in state and mall id survive between tests, so each one starts signed out at
	 * mall 2.
	 */
	@Before
	public void signOut() {
		DataCache.UserDataCache.clear();
		Constants.mallId = 2;
	}

	@Test
	public void homeMovieEntryOpensTheFilmListOrTheNoFilmsPage() throws Exception {
		// Mall 2 has films and lands on the list; mall 10000 has none and lands on the empty page.
		assertEquals(FilmListActivity.class.getName(), enterMovies(2).getComponent().getClassName());
		assertEquals(NoneFilmListActivity.class.getName(), enterMovies(10000).getComponent().getClassName());
	}

	@Test
	public void filmListShowsBothTabsAndTheBannerAndARowOpensTheDetail() throws Exception {
		FilmListActivity a = Robolectric.buildActivity(FilmListActivity.class).setup().get();
		ListView list = list(a, R.id.lv_film);
		// rows returns -1 until an adapter is set, so this waits for the first load rather than
		// passing on an empty list.
		waitFor(() -> rows(list) == 2);
		assertEquals("流浪星球", text(row(list, 0), R.id.tv_film_name));
		assertEquals("1喜欢", text(row(list, 0), R.id.tv_praise_count));
		assertEquals("11评", text(row(list, 0), R.id.tv_comment_count));
		ViewPager banner = a.findViewById(R.id.viewpager);
		waitFor(() -> banner.getAdapter() != null);
		assertEquals(2, banner.getAdapter().getCount());
		a.findViewById(R.id.btn_type_toshow).performClick();
		// Switching to the coming-soon tab swaps the rows at once, from two films to one.
		assertEquals(1, rows(list));
		assertEquals("春日来信", text(row(list, 0), R.id.tv_film_name));
		a.findViewById(R.id.btn_type_showing).performClick();
		list.performItemClick(row(list, 1), 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(FilmDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(102L, next.getLongExtra("filmId", 0));
	}

	@Test
	public void listRowPraisesCommentsAndBuys() throws Exception {
		signIn("ann", "777777", 2);
		FilmListActivity a = Robolectric.buildActivity(FilmListActivity.class).setup().get();
		ListView list = list(a, R.id.lv_film);
		waitFor(() -> rows(list) == 2);
		View row = row(list, 1);
		row.findViewById(R.id.rl_film_praise).performClick();
		// The row's praise count after the tap is 1喜欢; the server write is checked separately by
		// waiting for the user id in praisedBy.
		assertEquals("1喜欢", text(row, R.id.tv_praise_count));
		waitFor(() -> film("102").getJSONArray("praisedBy").contains(7));
		row.findViewById(R.id.rl_film_comment).performClick();
		waitFor(() -> a.findViewById(R.id.rl_reply_area).getVisibility() == View.VISIBLE);
		((EditText) a.findViewById(R.id.et_reply_text)).setText("好看");
		a.findViewById(R.id.ib_send_reply).performClick();
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// The comment count on the row moves from 1 to 2 and a second comment exists on the server
		// for film 102.
		assertEquals("2评", text(row(list, 1), R.id.tv_comment_count));
		assertEquals(2, count("comments", "filmId", 102));
		row(list, 0).findViewById(R.id.btn_film_buy).performClick();
		Intent next = nextStarted(a);
		assertEquals(FilmScheduleActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(101L, next.getLongExtra("filmId", 0));
	}

	@Test
	public void detailShowsTheFilmCommentsAndCountsAndItsActionsWork() throws Exception {
		signIn("ann", "777777", 2);
		FilmDetailActivity a = detail(101);
		assertEquals("2023/11/14", text(a, R.id.tv_show));
		assertEquals("2D/IMAX", text(a, R.id.tv_version));
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_comment).getVisibility());
		assertEquals("三刷了", text(a, R.id.tv_content_evaluate_one));
		assertEquals("结尾感人", text(a, R.id.tv_content_evaluate_five));
		assertEquals("11评", text(a, R.id.tv_comment_count_showing));
		assertEquals(View.GONE, a.findViewById(R.id.tv_favor_add_one).getVisibility());
		a.findViewById(R.id.rl_film_praise).performClick();
		// The +1 label is hidden until the tap, and the count moves from 1 to 2.
		assertEquals("+1", text(a, R.id.tv_favor_add_one));
		assertEquals("2喜欢", text(a, R.id.tv_praise_count));
		waitFor(() -> film("101").getJSONArray("praisedBy").contains(7));
		a.findViewById(R.id.rl_film_recommend).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(RecommendAcitivity.class.getName(), next.getComponent().getClassName());
		// The recommend screen is opened with type 9, the same masterType the recommend test later
		// finds on the saved post.
		assertEquals(9, next.getIntExtra("type", 0));
		OnekeyShare.sLastShare = null;
		a.findViewById(R.id.iv_film_share).performClick();
		waitFor(() -> OnekeyShare.sLastShare != null);
		assertEquals("流浪星球", OnekeyShare.sLastShare.get("title"));
		assertEquals(a.findViewById(R.id.hsv_pic), a.findViewById(R.id.ll_stage_photo).getParent()); // the stills in their strip
		((ViewGroup) a.findViewById(R.id.ll_stage_photo)).getChildAt(1).performClick();
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(ItemPicViewPagerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("index"));
		assertEquals(2, next.getStringArrayListExtra("urlList").size());

		FilmDetailActivity coming = detail(103);
		// A coming film shows a want-to-see count instead of praise; the tap moves it from 2 to 3.
		assertEquals("2人想看", text(coming, R.id.tv_wantsee_count));
		coming.findViewById(R.id.rl_film_want_toshow).performClick();
		assertEquals("3人想看", text(coming, R.id.tv_wantsee_count));
		waitFor(() -> film("103").getJSONArray("wantedBy").contains(7));
	}

	@Test
	public void praiseAndWantTappedBeforeTheDetailArrivesDoNothing() throws Exception {
		signIn("ann", "777777", 2);
		FilmDetailActivity a;
		// Holding the server's lock keeps the detail from arriving while both taps are made.
		synchronized (server) { // the detail is still on its way
			a = Robolectric.buildActivity(FilmDetailActivity.class, new Intent(ctx, FilmDetailActivity.class).putExtra("filmId", 101L)).setup().get();
			a.findViewById(R.id.rl_film_praise).performClick();
			a.findViewById(R.id.rl_film_want_toshow).performClick();
		}
		FilmDetailActivity d = a;
		// After the lock is released the count settles at 1喜欢, the unpraised value, so the early
		// tap changed nothing.
		waitFor(() -> "1喜欢".equals(text(d, R.id.tv_praise_count)));
	}

	@Test
	public void aFilmIsRecommendedWithoutPickingAShop() throws Exception {
		signIn("ann", "777777", 2);
		// These picture lists are static and shared by every recommend screen, so leftovers from
		// other tests are cleared first.
		RecommendBimp.recommend_drr.clear();
		RecommendBimp.recommend_bmp.clear();
		RecommendBimp.revitionString.clear();
		FilmDetailActivity a = detail(101);
		a.findViewById(R.id.rl_film_recommend).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		ActivityController<RecommendAcitivity> c = Robolectric.buildActivity(RecommendAcitivity.class, next).setup();
		RecommendAcitivity r = c.get();
		File pic = new File(ctx.getCacheDir(), "film.jpg");
		try (FileOutputStream out = new FileOutputStream(pic)) {
			// Writes a small real JPEG so the recommend screen has a readable file to load.
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		RecommendBimp.recommend_drr.add(pic.getPath());
		// Cycling the lifecycle makes the screen pick up the added path on resume, as it would
		// after returning from a picker.
		c.pause().stop().restart().start().resume();
		waitFor(() -> RecommendBimp.revitionString.size() == 1);
		((EditText) r.findViewById(R.id.et_reason)).setText("值得一看");
		r.findViewById(R.id.btn_recommend_submit).performClick();
		waitFor(r::isFinishing);
		assertEquals("推荐成功", ShadowToast.getTextOfLatestToast());
		// The last post in the square table is the one just submitted, since new posts are
		// appended.
		JSONArray posts = ((JSONObject) server.table("square")).getJSONArray("posts");
		JSONObject post = posts.getJSONObject(posts.size() - 1);
		assertEquals(9, post.getIntValue("masterType"));
		assertEquals(101L, post.getLongValue("igrId"));
		assertEquals("流浪星球", post.getString("igrName"));
	}

	@Test
	public void scheduleHasADayTabPerDayAndSeatsComeFromTheServer() throws Exception {
		signIn("ann", "777777", 2);
		FilmDetailActivity d = detail(101);
		d.findViewById(R.id.btn_film_buy).performClick();
		FilmScheduleActivity a = Robolectric.buildActivity(FilmScheduleActivity.class, nextStarted(d)).setup().get();
		assertEquals("星光影城", text(a, R.id.tv_movie_theater_name));
		ViewGroup days = a.findViewById(R.id.ll_data_view_group);
		// One day tab per show date, two here; the first day is selected at start with two shows.
		assertEquals(2, days.getChildCount());
		ListView list = list(a, R.id.lv_schedule);
		assertEquals(2, rows(list));
		days.getChildAt(1).performClick();
		assertEquals(1, rows(list));
		assertEquals("14:00", text(row(list, 0), R.id.tv_show_start_time));
		days.getChildAt(0).performClick();
		row(list, 0).findViewById(R.id.btn_film_buy).performClick();
		SelectMovieSeatActivity seats = Robolectric.buildActivity(SelectMovieSeatActivity.class, nextStarted(a)).setup().get();
		GridView grid = seats.findViewById(R.id.gv_seat);
		assertEquals(15, grid.getAdapter().getCount());
		// Cell 0 is a sold seat and cell 2 is an aisle, so both taps must leave the selection
		// empty.
		grid.performItemClick(null, 0, 0); // 1排1座 已售
		grid.performItemClick(null, 2, 2); // 过道
		grid.performItemClick(null, 3, 3);
		grid.performItemClick(null, 4, 4);
		// Only cells 3 and 4 are picked, and together they cost 70.0, which is also the amount
		// sent to the payment page.
		assertEquals("1排3座 1排4座 合计:¥70.0", text(seats, R.id.tv_selected_seat));
		seats.findViewById(R.id.btn_confirm).performClick();
		Intent pay = nextStarted(seats);
		assertEquals(TTShowWebViewActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(pay.getStringExtra("url").contains("amount=70.0"));
		assertEquals(2, count("tickets", "seqNo", "S1"));
	}

	@Test
	public void myFilmsSortByShowTimeAndByBuyTimeBothWays() throws Exception {
		signIn("ann", "777777", 2);
		AllTicketsActivity all = Robolectric.buildActivity(AllTicketsActivity.class).setup().get();
		all.findViewById(R.id.ll2).performClick();
		MyFilmActivity a = Robolectric.buildActivity(MyFilmActivity.class, shadowOf(all).getNextStartedActivity()).setup().get();
		ListView list = list(a, R.id.lv_my_film);
		waitFor(() -> rows(list) == 3);
		// Tickets load newest first before any tab is tapped.
		assertEquals("T0003 T0002 T0001", tickets(list));
		a.findViewById(R.id.ll_tab_item1).performClick();
		waitFor(() -> "T0001 T0002 T0003".equals(tickets(list)));
		// Tapping the same tab twice flips its direction, so the second order is the reverse of
		// the first.
		a.findViewById(R.id.ll_tab_item4).performClick();
		waitFor(() -> "T0002 T0003 T0001".equals(tickets(list)));
		a.findViewById(R.id.ll_tab_item4).performClick();
		waitFor(() -> "T0001 T0003 T0002".equals(tickets(list)));
		assertEquals("1排1座 1排2座", text(row(list, 0), R.id.tv_seat));

		// The hq account's mall has no tickets, so the first load hides the list and shows the
		// message.
		signIn("hq", "654321", 10000); // 本商场没有票：第一次加载就显示无数据
		MyFilmActivity none = Robolectric.buildActivity(MyFilmActivity.class).setup().get();
		waitFor(() -> none.findViewById(R.id.lv_my_film).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, none.findViewById(R.id.ll_message).getVisibility());
	}

	@Test
	public void commentsArePagedAndAPostedOneComesFirst() throws Exception {
		signIn("ann", "777777", 2);
		FilmDetailActivity d = detail(101);
		d.findViewById(R.id.tv_to_commment).performClick();
		EvaluateDetailActivityNew a = Robolectric.buildActivity(EvaluateDetailActivityNew.class, shadowOf(d).getNextStartedActivity()).setup().get();
		ListView list = list(a, R.id.listview_evaluate);
		// Comments come five to a page: 11 in all load as 5, then 10, then 11.
		waitFor(() -> rows(list) == 5);
		scrollToEnd(list);
		waitFor(() -> rows(list) == 10);
		scrollToEnd(list);
		waitFor(() -> rows(list) == 11);
		assertEquals("特效震撼", text(row(list, 10), R.id.tv_content));
		((EditText) a.findViewById(R.id.et_send_evaluate)).setText("第二次来看");
		a.findViewById(R.id.btn_send_evaluate).performClick();
		// Posting reloads from the first page, so the list drops back to five rows with the new
		// comment on top.
		waitFor(() -> rows(list) == 5 && "第二次来看".equals(text(row(list, 0), R.id.tv_content)));
		assertEquals(12, count("comments", "filmId", 101));
	}

	@Test
	public void commentInputIsCheckedAndWritesNeedASignedInUser() throws Exception {
		FilmDetailActivity d = detail(101);
		d.findViewById(R.id.rl_film_comment).performClick();
		// Signed out, the comment button opens the login screen instead of the reply box.
		assertEquals(LoginActivityNew2.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		d.findViewById(R.id.tv_to_commment).performClick();
		EvaluateDetailActivityNew e = Robolectric.buildActivity(EvaluateDetailActivityNew.class, shadowOf(d).getNextStartedActivity()).setup().get();
		((EditText) e.findViewById(R.id.et_send_evaluate)).setText("看过");
		e.findViewById(R.id.btn_send_evaluate).performClick();
		assertEquals("请先登录才能发表评论!", ShadowToast.getTextOfLatestToast());
		HttpUtil.praiseFilm(ctx, "{\"filmId\":\"101\"}", handler, null);
		// Without a TGC the praise call is refused and the reason comes back in obj.
		assertEquals("请先登录", await().obj);

		signIn("ann", "777777", 2);
		d = detail(101);
		d.findViewById(R.id.rl_film_comment).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.rl_reply_area).getVisibility());
		EditText reply = d.findViewById(R.id.et_reply_text);
		d.findViewById(R.id.ib_send_reply).performClick();
		// Empty and blank input give different messages, and neither one writes a comment, so the
		// count stays 11.
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		reply.setText("  ");
		d.findViewById(R.id.ib_send_reply).performClick();
		assertEquals("评论内容不能为空格", ShadowToast.getTextOfLatestToast());
		assertEquals(11, count("comments", "filmId", 101));
		String tgc = DataCache.UserDataCache.get(0).getTGC();
		HttpUtil.praiseFilm(ctx, "{\"TGC\":\"" + tgc + "\",\"filmId\":\"999\"}", handler, null);
		assertEquals("影片不存在", await().obj);
		HttpUtil.wantFilm(ctx, "{\"TGC\":\"" + tgc + "\",\"filmId\":\"103\"}", handler, null);
		assertEquals(11, await().what);
		// The second want from the same user is refused, so each user can want a film only once.
		HttpUtil.wantFilm(ctx, "{\"TGC\":\"" + tgc + "\",\"filmId\":\"103\"}", handler, null);
		assertEquals("已经想看过了", await().obj);
	}

	@Test
	public void soldSeatsAndSoldOutShowsCannotBeBought() throws Exception {
		signIn("ann", "777777", 2);
		String tgc = DataCache.UserDataCache.get(0).getTGC();
		HttpUtil.submitMovieOrder(ctx, "{\"TGC\":\"" + tgc + "\",\"mall\":2,\"hallId\":1,\"seqNo\":\"S1\",\"seatNums\":\"1-2,1-3\"}", handler);
		// Seat 1-2 is already sold, so the whole two-seat order fails and no ticket is added for
		// 1-3.
		assertEquals("座位已售出，请重新选座", await().obj);
		assertEquals(1, count("tickets", "seqNo", "S1"));
		HttpUtil.getFilmSchedule(ctx, "{\"filmId\":101}", handler);
		assertEquals(11, await().what);
		// The second show of the first schedule day reports sale status "0" because all its seats
		// are sold.
		assertEquals("0", DataCache.FilmScheduleCache.get(0).getSeqDateList().get(1).getSaleStatus()); // S2 全部售出
		// S1 exists but not in hall 2, so the pair is not found.
		HttpUtil.getMovieSeat(ctx, "{\"hallId\":\"2\",\"seqNo\":\"S1\"}", handler, null);
		assertEquals("场次不存在", await().obj);

		// 选座页：不选座位不能下单
		HttpUtil.getMovieSeat(ctx, "{\"hallId\":\"1\",\"seqNo\":\"S3\"}", handler, null);
		assertEquals(11, await().what);
		// The seat screen is built straight from the cached schedule entry, with no seat tapped.
		Intent intent = new Intent(ctx, SelectMovieSeatActivity.class).putExtra("scheduleEntity", DataCache.FilmScheduleCache.get(1).getSeqDateList().get(0));
		SelectMovieSeatActivity seats = Robolectric.buildActivity(SelectMovieSeatActivity.class, intent).setup().get();
		seats.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请选择座位", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(seats).getNextStartedActivity());
	}

	// ---- helpers ----

	/** Opens the home page's movie entry for a mall and returns the screen it starts. */
	private Intent enterMovies(int mall) throws Exception {
		// The mall id and its display flag are set before the fragment is built so it reads them
		// on creation.
		Constants.mallId = mall;
		// The fragment reports new-question counts through this static handler, so one is provided
		// in place of the real home host.
		HomeActivityNewBak.mServerConnectionHandlerNewAsk = new ServerConnectionHandler(); // 首页宿主给的新提问数通知
		ctx.getSharedPreferences("account_info", 0).edit().putInt("isDisplay" + mall, 1).commit();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		HomeFragmentV3 home = new HomeFragmentV3(host.getApplication(), host, host);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commit();
		// Runs the commit now so the fragment's view exists before it is looked up.
		host.getSupportFragmentManager().executePendingTransactions();
		View movie = home.getView().findViewById(R.id.rl_movie);
		// The entry is tapped with a raw touch, down then up at the same point, rather than
		// performClick.
		movie.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		movie.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		return nextStarted(host);
	}

	private FilmDetailActivity detail(long filmId) throws Exception {
		FilmDetailActivity a = Robolectric.buildActivity(FilmDetailActivity.class,
				new Intent(ctx, FilmDetailActivity.class).putExtra("filmId", filmId)).setup().get();
		// An empty film name means the detail has not arrived, so callers always get a filled
		// screen.
		waitFor(() -> !text(a, R.id.tv_film_name).isEmpty());
		return a;
	}

	private static Intent nextStarted(Activity a) throws Exception {
		// Peeks first so the Intent stays queued until it appears, then takes it off the queue.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Returns null when no film has the id, so a lookup on a missing film fails inside the wait.
	 */
	private JSONObject film(String id) {
		for (Object o : ((JSONObject) server.table("film")).getJSONArray("films")) {
			if (((JSONObject) o).getString("filmId").equals(id)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private int count(String table, String key, Object value) {
		int n = 0;
		// Every table here lives inside the server's film table; values are compared as strings,
		// so 102 matches "102".
		for (Object o : ((JSONObject) server.table("film")).getJSONArray(table)) {
			n += String.valueOf(value).equals(((JSONObject) o).getString(key)) ? 1 : 0;
		}
		return n;
	}

	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static BaseAdapter adapter(ListView l) {
		ListAdapter a = l.getAdapter();
		// Unwraps the header adapter so indices count data rows only, not header or footer views.
		return (BaseAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	private static int rows(ListView l) {
		return l.getAdapter() == null ? -1 : adapter(l).getCount();
	}

	private static View row(ListView l, int i) {
		return adapter(l).getView(i, null, l);
	}

	private static String tickets(ListView l) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows(l); i++) {
			// Joins ticket numbers with single spaces and no trailing space, to match whole
			// expected strings.
			sb.append(i == 0 ? "" : " ").append(text(row(l, i), R.id.tv_ticket_No));
		}
		return sb.toString();
	}

	/** Lays the list out scrolled to its last row, then stops scrolling: the load-more row asks for the next page. */
	private static void scrollToEnd(ListView l) {
		// An exact 480 by 4000 layout is tall enough for every row, so the last row and the
		// load-more row are on screen.
		l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		l.layout(0, 0, 480, 4000);
		// State 0 is SCROLL_STATE_IDLE, the point where the list's listener checks whether to load
		// another page.
		shadowOf(l).getOnScrollListener().onScrollStateChanged(l, 0);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
