/*
 * Drives the satisfaction and complaint-census screens against the shared test server, signing in
 * as a head-office or mall account before opening each screen. Helpers imported from
 * ComplaintsTest open activities, read list rows and return the next started Intent, while waitFor
 * and settle hold the test until asynchronous loads have filled the views. Several assertions read
 * static fields, Constants.huimallId, CollectActivity.startDate and DataCache, that the screens
 * set as a side effect, so the order of taps within a test matters. Month extras come from NOW,
 * which is taken once when the class loads.
 */
package com.belmetia.mallmanagement.complaints;

import static android.os.Looper.getMainLooper;
import static com.belmetia.mallmanagement.complaints.ComplaintsTest.cls;
import static com.belmetia.mallmanagement.complaints.ComplaintsTest.items;
import static com.belmetia.mallmanagement.complaints.ComplaintsTest.list;
import static com.belmetia.mallmanagement.complaints.ComplaintsTest.next;
import static com.belmetia.mallmanagement.complaints.ComplaintsTest.open;
import static com.belmetia.mallmanagement.complaints.ComplaintsTest.row;
import static com.belmetia.mallmanagement.complaints.ComplaintsTest.settle;
import static com.belmetia.mallmanagement.complaints.ComplaintsTest.text;
import static com.belmetia.mallmanagement.complaints.ComplaintsTest.tgc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ServerTestBase;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.CollectActivity;
import com.belmetia.mallmanagement.ui.HomeActivityNew;
import com.belmetia.mallmanagement.ui.HostCensusActivity;
import com.belmetia.mallmanagement.ui.MnTousuCenusActivity;
import com.belmetia.mallmanagement.ui.SatisfactionActivity;
import com.belmetia.mallmanagement.ui.SatisfactionManYiActivity;
import com.belmetia.mallmanagement.ui.TTDetailContentActivity;
import com.belmetia.mallmanagement.ui.TTShowWebViewActivity;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SatisfactionTest extends ServerTestBase {
	/**
	 * Computed once per class load, so every test asks for the same year and month even if tests
	 * run across midnight.
	 */
	static final LocalDate NOW = LocalDate.now();

	/**
	 * The view under this id wraps the real list, so rows and headers are read from the inner
	 * ListView it returns.
	 */
	static ListView ranking(android.app.Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.ptrlv_shangpin_list)).getRefreshableView();
	}

	@Test
	public void headOfficeRanksTheMallsOfTheMonthExpandsAndOpensOne() throws Exception {
		signIn("hq", "654321", 10000);
		SatisfactionActivity a = open(SatisfactionActivity.class, new Intent());
		ListView lv = ranking(a);
		// The header view carries the top three malls and the overall percentage, so nothing below
		// is read until it exists.
		waitFor(() -> lv.getHeaderViewsCount() == 1);
		// 7 of 12 is 0.5833, which is shown rounded to one decimal.
		assertEquals("58.3%", text(a, R.id.tv_baifen)); // 7 of the 12 verdicts this month
		ListView top = a.findViewById(R.id.header_list);
		assertEquals("龙岩商场", text(top.getAdapter().getView(0, null, top), R.id.mallShortName));
		assertEquals("晋江商场", text(top.getAdapter().getView(2, null, top), R.id.mallShortName));
		// the list: the expand row and the last five of the twelve malls
		assertEquals(6, items(lv).getCount());
		assertEquals("漳州商场", text(row(lv, 1), R.id.mallShortName));
		assertEquals("8", text(row(lv, 1), R.id.mallId));
		// Tapping the toggle grows the list from 6 to 8 items and changes the first mall row; a
		// second tap collapses it back to 6.
		row(lv, 0).performClick();
		assertEquals(8, items(lv).getCount());
		assertEquals("泉州商场", text(row(lv, 1), R.id.mallShortName));
		assertEquals("收起更多", text(row(lv, 0), R.id.tv_expand));
		row(lv, 0).performClick();
		assertEquals(6, items(lv).getCount());
		assertFalse(lv.getAdapter().isEnabled(0)); // the header is no row to open
		// List position 2 is adapter row 1, because the single header view takes list position 0.
		lv.performItemClick(row(lv, 1), 2, 2);
		Intent i = next(a);
		assertEquals(CollectActivity.class.getName(), cls(i));
		assertEquals("漳州商场", i.getStringExtra("title"));
		assertEquals("" + NOW.getMonthValue(), i.getStringExtra("month"));
		// The tap records the chosen mall in a static field as well as in the Intent extras.
		assertEquals("7", Constants.huimallId);
		// Tapping the third header entry is expected to start the same screen and overwrite the
		// static mall id.
		top.performItemClick(top.getAdapter().getView(2, null, top), 2, 2);
		assertEquals("晋江商场", next(a).getStringExtra("title"));
		assertEquals("2", Constants.huimallId);
		// head office holds no complaint role: its complaint button opens the head-office census
		a.findViewById(R.id.iv_btn_tousu).performClick();
		i = next(a);
		assertEquals(HostCensusActivity.class.getName(), cls(i));
		assertEquals(7, i.getIntExtra("type", 0));
	}

	/** The main screen once the mall's buttons show 投诉 on the given one. */
	static HomeActivityNew home(int tile) throws InterruptedException {
		HomeActivityNew.isNeedRefreshBottom = true;
		HomeActivityNew home = open(HomeActivityNew.class, new Intent());
		// The wait ends only once the given tile reads 投诉, so a tile that never changes keeps the
		// test waiting.
		waitFor(() -> "投诉".equals(text(home, tile)));
		return home;
	}

	@Test
	public void theComplaintButtonsOfHeadOfficeAndOfAMallWhereStaffHoldsTwoRoles() throws Exception {
		signIn("hq", "654321", 10000);
		HomeActivityNew hq = home(R.id.tt_movie);
		hq.findViewById(R.id.tt_movie).performClick();
		assertEquals(SatisfactionActivity.class.getName(), cls(next(hq)));

		signIn("staff", "123456", 1); // 客服 and 管理者 at mall 1
		HomeActivityNew home = home(R.id.tt_queue);
		home.findViewById(R.id.tt_queue).performClick();
		// An account with two roles gets a popup to choose between them instead of a direct jump.
		waitFor(() -> home.pw_quanxian != null && home.pw_quanxian.isShowing());
		assertEquals("客服", text(home.pw_quanxian.getContentView(), R.id.tv_authName));
		assertEquals("管理者", text(home.pw_quanxian.getContentView(), R.id.tv_fuzeName));
	}

	/**
	 * The mall id is static, so it is set before the activity is built; year and month go in as
	 * strings.
	 */
	CollectActivity collect(int year, int month) {
		Constants.huimallId = "2";
		return open(CollectActivity.class, new Intent().putExtra("title", "晋江商场").putExtra("year", "" + year).putExtra("month", "" + month));
	}

	@Test
	public void aMallsMonthByTheCustomersVerdict() throws Exception {
		signIn("hq", "654321", 10000);
		CollectActivity a = collect(NOW.getYear(), NOW.getMonthValue());
		// The unhappy tab is counted last, so its title is the one that signals all four counts
		// have arrived.
		waitFor(() -> "不满意(1)".equals(a.adapter.getPageTitle(3)));
		assertEquals("全部(18)", a.adapter.getPageTitle(0));
		assertEquals("满意(2)", a.adapter.getPageTitle(1));
		assertEquals("接受(1)", a.adapter.getPageTitle(2));
		ListView all = list(a.adapter.getItem(0).getView());
		// The all tab holds 10 rows although its title counts 18, so only one page is loaded at
		// first.
		settle(() -> items(all).getCount() == 10);
		ViewPager pager = a.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		// Runs the main looper for 600 ms so the page change and its load start before the new
		// page is read.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
		ListView happy = list(a.adapter.getItem(1).getView());
		settle(() -> items(happy).getCount() == 2);
		// Asserts that no dialog is left showing after the second page loads.
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		pager.setCurrentItem(3);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
		ListView unhappy = list(a.adapter.getItem(3).getView());
		settle(() -> items(unhappy).getCount() == 1);
		assertEquals("广播声音太大", text(row(unhappy, 0), R.id.tv_content));
		unhappy.performItemClick(row(unhappy, 0), 0, 0);
		Intent detail = next(a);
		assertEquals(TTShowWebViewActivity.class.getName(), cls(detail));
		// A satisfaction record opens its detail as a page that cannot be handled, with the record
		// id in the URL.
		assertFalse(detail.getBooleanExtra("isDeal", true));
		assertTrue(detail.getStringExtra("url").contains("toMGTComptContentDetails.htm?sId=117&"));
	}

	@Test
	public void turningTheScreenKeepsTheMonthOpen() throws Exception {
		signIn("hq", "654321", 10000);
		Constants.huimallId = "2";
		ActivityController<CollectActivity> c = Robolectric.buildActivity(CollectActivity.class,
				new Intent().putExtra("title", "晋江商场").putExtra("year", "" + NOW.getYear()).putExtra("month", "" + NOW.getMonthValue())).setup();
		waitFor(() -> "全部(18)".equals(c.get().adapter.getPageTitle(0)));
		// Recreating rebuilds the activity as a screen turn would; the second wait checks that the
		// new instance loads the same month from its Intent.
		c.recreate();
		waitFor(() -> "全部(18)".equals(c.get().adapter.getPageTitle(0)));
	}

	@Test
	public void aLaterMonthOfAnEarlierYearIsAskedForAsItIs() throws Exception {
		signIn("hq", "654321", 10000);
		collect(NOW.getYear() - 1, 12);
		// For month 12 of the previous year the range is the 1st to the 31st of that December, not
		// the current year's.
		assertEquals((NOW.getYear() - 1) + "-12-01", CollectActivity.startDate);
		assertEquals((NOW.getYear() - 1) + "-12-31", CollectActivity.endDate);
	}

	@Test
	public void satisfactionPerHandlerOfTheMall() throws Exception {
		signIn("staff", "123456", 2);
		SatisfactionManYiActivity a = open(SatisfactionManYiActivity.class, new Intent());
		ListView lv = ranking(a);
		waitFor(() -> items(lv) != null && items(lv).getCount() == 2);
		// 50% is the mall's overall score; each handler row also carries a month score and a
		// complaint degree.
		assertEquals("50%", text(a, R.id.tv_baifen));
		View first = row(lv, 0);
		assertEquals("王明", text(first, R.id.mallShortName));
		assertEquals("1", text(first, R.id.mallId));
		assertEquals("83.3", text(first, R.id.monthScore));
		assertEquals("李娜", text(row(lv, 1), R.id.mallShortName));
		assertEquals("50%", text(row(lv, 1), R.id.yawpDegree));
	}

	@Test
	public void complaintCensusOfTheMonthAndItsReports() throws Exception {
		signIn("hq", "654321", 2);
		MnTousuCenusActivity a = open(MnTousuCenusActivity.class, new Intent().putExtra("userType", "4"));
		View count = a.findViewById(R.id.mn_car_count), replies = a.findViewById(R.id.mn_car_used_percent);
		waitFor(() -> "18".equals(text(count, R.id.mn_tv_total_month)));
		assertEquals("20", text(count, R.id.mn_tv_total_count));
		// 7 of 20 complaints handled is 35%, shown without the percent sign.
		assertEquals("35", text(replies, R.id.mn_tv_total_count)); // 7 of 20 handled
		assertEquals("28", text(replies, R.id.mn_tv_total_month));
		count.findViewById(R.id.mn_rl_month).performClick();
		Intent report = next(a);
		assertEquals(TTDetailContentActivity.class.getName(), cls(report));
		// The report screen receives the census URL unchanged and fetches its year and week
		// figures itself.
		assertEquals(Constants.GET_TOUSU_CENSUS_URL, report.getStringExtra("yearUrl"));
		assertEquals("1", report.getStringExtra("reportType"));
		assertEquals(1, report.getIntExtra("tab", -1));
		// the period report's year and week figures come from the same complaints
		JSONObject p = new JSONObject();
		p.put("mall", 2);
		p.put("TGC", tgc());
		p.put("year", "" + NOW.getYear());
		p.put("reportType", "1");
		// Calls the year and week queries directly, with the URL the report would use, since the
		// report screen is not opened here.
		TTMyHttpUtil.dymicQueryYearData(ctx, p.toString(), handler, report.getStringExtra("yearUrl"), "" + NOW.getYear());
		// 11 is the message what that these tests treat as a successful reply.
		assertEquals(11, await().what);
		// The year array is indexed from zero, so the current month sits at month value minus one.
		assertEquals("18", DataCache.yearDataAry.get(NOW.getMonthValue() - 1));
		TTMyHttpUtil.dymicQueryWeekData(ctx, "", handler, report.getStringExtra("weekUrl"), "" + NOW.getYear());
		assertEquals(11, await().what);
		assertTrue(DataCache.weekTotalH5Url.contains("weekChart.htm"));
	}
}
