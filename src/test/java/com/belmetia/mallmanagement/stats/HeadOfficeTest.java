/*
 * Robolectric tests of the head-office statistics, signed in with mall 10000: complaint rankings
 * by mall on HostCensusActivity and its detail, report cards on BusinessReleaseNumberActivity with
 * the rankings and per-mall lists they open, and the exchange counts of MemberCountActivity. Paged
 * screens are opened through openPaged, which holds the server so the first frame lays out before
 * any answer arrives. Some tests shrink the server's mall lists in place to show that fewer malls
 * leave ranking slots empty. The week helper taps a tab and then a week in its popup to change a
 * report's period.
 */
package com.belmetia.mallmanagement.stats;

import static com.belmetia.mallmanagement.stats.Screens.home;
import static com.belmetia.mallmanagement.stats.Screens.next;
import static com.belmetia.mallmanagement.stats.Screens.open;
import static com.belmetia.mallmanagement.stats.Screens.openPaged;
import static com.belmetia.mallmanagement.stats.Screens.pick;
import static com.belmetia.mallmanagement.stats.Screens.records;
import static com.belmetia.mallmanagement.stats.Screens.row;
import static com.belmetia.mallmanagement.stats.Screens.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ServerTestBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.BusinessReleaseNumberActivity;
import com.belmetia.mallmanagement.ui.HomeActivityNew;
import com.belmetia.mallmanagement.ui.HostCensusActivity;
import com.belmetia.mallmanagement.ui.MemberCountActivity;
import com.belmetia.mallmanagement.ui.MnStatisticsForHeadquartersDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HeadOfficeTest extends ServerTestBase {

	/** The ranking of one statistic by mall (code 0), as a card of the report opens it. */
	private BusinessReleaseNumberActivity ranking(String title, String type, String target) throws InterruptedException {
		// Mall 10000 is the head-office view used throughout these tests, whose rankings span all
		// the malls.
		signIn("hq", "654321", 10000);
		// The extras copy what a report card sends; code 0 asks for the ranking by mall and date
		// sets March 2024.
		return openPaged(server, BusinessReleaseNumberActivity.class, new Intent(ctx, BusinessReleaseNumberActivity.class).putExtra("title", title)
				.putExtra("url", "/mobileWeb/admin/report/getRankList.htm?").putExtra("code", 0).putExtra("type", type)
				.putExtra("target", target).putExtra("date", "2024-3-01"));
	}

	/** Taps the first tab while it is shown, then a week of the popup it opens. */
	private static void week(Activity report, int week) {
		View v = report.findViewById(R.id.magicindicator_title);
		// The tab's title view need not carry the click listener itself, so the loop climbs the
		// parents until one does.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		// The popup is found through the application's shadow as the latest popup window shown,
		// and the week is a view id inside its content.
		org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(week).performClick();
	}

	@Test
	public void complaintCensusByMallCountsTheMallsComplaintsAndItsRankingDetail() throws Exception {
		signIn("hq", "654321", 10000);
		// type 7 picks the complaint statistic.
		HostCensusActivity host = open(HostCensusActivity.class, new Intent().putExtra("title", "投诉").putExtra("type", 7));
		View count = host.findViewById(R.id.zan_total);
		waitFor(() -> text(count, R.id.mn_tv_statistics_mall5).length() > 0); // this week first
		host.findViewById(R.id.tvb_month).performClick(); // this month: the complaints ComplaintApi holds
		// Once the month's answer is in, the first ranked mall has 18 complaints and the second 3.
		waitFor(() -> "18".equals(text(count, R.id.mn_tv_statistics_num1)));
		assertEquals("晋江商场", text(count, R.id.mn_tv_statistics_mall1));
		assertEquals("3", text(count, R.id.mn_tv_statistics_num2));
		View rate = host.findViewById(R.id.recommend_total); // 处理效率: handled of those, in %
		assertEquals("福州商场", text(rate, R.id.mn_tv_statistics_mall1));
		assertEquals("晋江商场", text(rate, R.id.mn_tv_statistics_mall5));
		// 5 of 18 is 27.8 %, shown as 28, so the rate is rounded to a whole percent rather than
		// cut.
		assertEquals("28", text(rate, R.id.mn_tv_statistics_num5)); // 5 of 18
		assertEquals(View.GONE, count.findViewById(R.id.tv_tips).getVisibility()); // 暂无数据 only for an empty ranking
		assertEquals(View.GONE, rate.findViewById(R.id.tv_tips).getVisibility());

		// Tapping the count card's content opens the full ranking of all malls.
		count.findViewById(R.id.rl_content).performClick();
		MnStatisticsForHeadquartersDetail detail = open(MnStatisticsForHeadquartersDetail.class, next(host));
		waitFor(() -> "晋江商场".equals(text(detail, R.id.mn_tv_statistics_detail_mall1)));
		assertEquals("厦门商场", text(detail, R.id.mn_tv_statistics_detail_mall5));
		// tv_10st holds the number of malls ranked.
		assertEquals("12", text(detail, R.id.tv_10st)); // the twelve malls
		detail.findViewById(R.id.mn_statistics_rl_expand).performClick(); // 展开更多
		// After expanding, the toggle text changes to 收起.
		assertEquals("收起", text(detail, R.id.mn_tv_statistics_expand));
		ListView lv = detail.findViewById(R.id.mn_lv_statistics_collapse);
		// The adapter counts header views, so position getHeaderViewsCount() is the first data
		// row; that row is rank 6, the list continuing after the five at the top.
		View sixth = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		assertEquals("6", text(sixth, R.id.mn_tv_statistics_item));
		assertEquals("泉州商场", text(sixth, R.id.mn_tv_statistics_item_mall));
	}

	@Test
	public void aCensusByMallOfAGroupOfThreeMalls() throws Exception {
		signIn("hq", "654321", 10000);
		// table returns the server's live complaint data, so trimming it changes what this test's
		// requests return.
		JSONArray malls = server.<JSONObject>table("complaints").getJSONArray("malls");
		// Clearing the subList removes elements 3 onward from the backing array, leaving the first
		// three malls.
		malls.subList(3, malls.size()).clear(); // 福州, 晋江 and 石狮 only
		HostCensusActivity host = open(HostCensusActivity.class, new Intent().putExtra("title", "投诉").putExtra("type", 7));
		View count = host.findViewById(R.id.zan_total);
		waitFor(() -> text(count, R.id.mn_tv_statistics_mall3).length() > 0);
		// With three malls the fourth slot's text stays empty.
		assertEquals("", text(count, R.id.mn_tv_statistics_mall4));
	}

	@Test
	public void headOfficeReportCardsAndTheRankingACardOpens() throws Exception {
		signIn("hq", "654321", 10000);
		HomeActivityNew home = home();
		home.findViewById(R.id.tt_ask).performClick(); // 会员
		// For this user the home screen's member button opens the report card screen, not the
		// census a mall user gets.
		BusinessReleaseNumberActivity report = openPaged(server, BusinessReleaseNumberActivity.class, next(home));
		LinearLayout cards = report.findViewById(R.id.ll_item);
		// Four cards come from the current month's load before the pick.
		waitFor(() -> cards.getChildCount() == 4); // this month first
		pick(report.getWindow().getDecorView(), R.id.tv_right, 2024, 3);
		// Ranking figures are plain digits, unlike the census cards' "12,345".
		waitFor(() -> "12345".equals(text(cards.getChildAt(0), R.id.num_rank_1)));
		assertEquals("新增会员", text(cards.getChildAt(0), R.id.tv_tag));
		assertEquals("晋江商场", text(cards.getChildAt(0), R.id.name_rank_1));
		assertEquals("莆田商场", text(cards.getChildAt(0), R.id.name_rank_2));

		// rl_rank of a card starts the full ranking of that card's statistic.
		cards.getChildAt(0).findViewById(R.id.rl_rank).performClick();
		Intent rankIntent = next(report);
		// The type is the same module/reportType key the server stores daily records under.
		assertEquals("member/user", rankIntent.getStringExtra("type"));
		BusinessReleaseNumberActivity rank = openPaged(server, BusinessReleaseNumberActivity.class, rankIntent);
		waitFor(() -> "晋江商场".equals(text(rank, R.id.tv_tag11)));
		assertEquals("12345", text(rank, R.id.tv_tag31));
		// The ranking opens on the month the report had picked.
		assertEquals("2024年3月", text(rank, R.id.tv_right));
	}

	@Test
	public void aMallsMembersForTheWeekOfTheRankingItWasPickedIn() throws Exception {
		BusinessReleaseNumberActivity rank = ranking("积分发放", "score/scoreAdd", "商场,积分");
		waitFor(() -> "晋江商场".equals(text(rank, R.id.tv_tag11)));
		week(rank, R.id.ll_third_week); // 3月11日-3月17日
		// For that week the order changes: 石狮商场 first, 晋江商场 second.
		waitFor(() -> "石狮商场".equals(text(rank, R.id.tv_tag11)));
		assertEquals("晋江商场", text(rank, R.id.tv_tag12));
		rank.findViewById(R.id.ll_rank_2).performClick();
		Intent mallIntent = next(rank);
		// The mall id goes as a string; the tapped second row is 晋江商场, mall 2.
		assertEquals("2", mallIntent.getStringExtra("mall"));
		BusinessReleaseNumberActivity mall = openPaged(server, BusinessReleaseNumberActivity.class, mallIntent);
		// The list sits inside PullToRefreshListView, so the real ListView comes from
		// getRefreshableView.
		ListView lv = ((PullToRefreshListView) mall.findViewById(R.id.lv_rank_list)).getRefreshableView();
		waitFor(() -> lv.getAdapter().getCount() > 0);
		// Mall 2 has a single member row for this ranking and week.
		assertEquals(1, lv.getAdapter().getCount());
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("陈静", text(first, R.id.tv_tag1));
		assertEquals("8229", text(first, R.id.tv_tag3));
	}

	@Test
	public void exchangeCountsOfTheMallTappedInTheRanking() throws Exception {
		BusinessReleaseNumberActivity rank = ranking("兑换数", "score/exUserCount", "商场,兑换数");
		waitFor(() -> "福州商场".equals(text(rank, R.id.tv_tag11)));
		rank.findViewById(R.id.ll_rank_1).performClick();
		Intent counts = next(rank);
		// Rank 1 is 福州商场, whose id is "1".
		assertEquals("1", counts.getStringExtra("mall"));
		// endDate is the last day of the month given by date "2024-3-01", as March has 31 days.
		assertEquals("2024-3-31", counts.getStringExtra("endDate"));
		MemberCountActivity mc = open(MemberCountActivity.class, counts);
		ViewGroup all = mc.findViewById(R.id.ll_all_content);
		// Three sections arrive, the first titled 抽奖.
		waitFor(() -> all.getChildCount() == 3);
		assertEquals("抽奖", text(all.getChildAt(0), R.id.tv_title));
		ViewGroup cash = all.getChildAt(2).findViewById(R.id.ll_content);
		assertEquals(5, cash.getChildCount()); // titles and the four card levels
		View gold = cash.getChildAt(3);
		assertEquals("金卡", text(gold, R.id.tv_first));
		assertEquals("390", text(gold, R.id.tv_second));
		assertEquals("3", text(gold, R.id.tv_fouth));
		// The share column shows a percentage with two decimals.
		assertEquals("3.45%", text(gold, R.id.tv_fith));
	}

	@Test
	public void aJanuaryWeekStartingInDecemberTakesTheYearBefore() throws Exception {
		// A record of mall 3 (石狮商场) on Tuesday 2024-12-31, which lies in the first week of January
		// 2025, 30 Dec to 5 Jan.
		records(server, "member/user").add(row(3, "2024-12-31", 999));
		signIn("hq", "654321", 10000);
		// Opened directly with the by-mall report url instead of through the home screen.
		BusinessReleaseNumberActivity report = openPaged(server, BusinessReleaseNumberActivity.class, new Intent(ctx, BusinessReleaseNumberActivity.class)
				.putExtra("title", "会员").putExtra("url", "/mobileWeb/admin/member/new/getReportGroupByMall.htm?"));
		LinearLayout cards = report.findViewById(R.id.ll_item);
		waitFor(() -> cards.getChildCount() == 4);
		pick(report.getWindow().getDecorView(), R.id.tv_right, 2025, 1);
		// Running pending main-looper work lets the pick's request start and its progress dialog
		// show before the wait below checks that it has closed.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // January's answer first, then the week's
		week(report, R.id.ll_first_week); // 12月30日-1月5日
		waitFor(() -> "999".equals(text(cards.getChildAt(0), R.id.num_rank_1)));
		// The week's request has to use 2024 for its December days, or the 999 record would not be
		// counted and 石狮商场 would not lead.
		assertEquals("石狮商场", text(cards.getChildAt(0), R.id.name_rank_1));
	}

	@Test
	public void aRankingOfFewerThanFiveMallsShowsTheMallsItHas() throws Exception {
		// The stats table's mall list, trimmed to the first three as above.
		com.alibaba.fastjson.JSONArray malls = server.<com.alibaba.fastjson.JSONObject>table("stats").getJSONArray("malls");
		malls.subList(3, malls.size()).clear(); // 福州, 晋江, 石狮
		BusinessReleaseNumberActivity rank = ranking("积分发放", "score/scoreAdd", "商场,积分");
		waitFor(() -> "晋江商场".equals(text(rank, R.id.tv_tag11)));
		// The fourth ranking row's name stays empty.
		assertEquals("", text(rank, R.id.tv_tag14));
	}
}
