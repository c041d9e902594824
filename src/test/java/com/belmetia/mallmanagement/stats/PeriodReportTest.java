/*
 * Robolectric tests of the period report a census cell opens: a year page, a month page and a week
 * page in a ViewPager. open seeds new-member records of mall 2 around a May 2025 day, moves the
 * member census to May 2025, taps one cell and keeps the report in the report field. page then
 * uses that field to select and read a page. The tests step months and weeks with the previous and
 * next buttons, follow the year total to a ranking, close a report missing its figures, and check
 * that a failed week request keeps the shown week as the starting point.
 */
package com.belmetia.mallmanagement.stats;

import static com.belmetia.mallmanagement.stats.Screens.next;
import static com.belmetia.mallmanagement.stats.Screens.pick;
import static com.belmetia.mallmanagement.stats.Screens.records;
import static com.belmetia.mallmanagement.stats.Screens.row;
import static com.belmetia.mallmanagement.stats.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ServerTestBase;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.MnMenbersCenusActivity;
import com.belmetia.mallmanagement.ui.MnStatisticsForHeadquartersDetailNew;
import com.belmetia.mallmanagement.ui.TTDetailContentActivity;
import com.belmetia.mallmanagement.ui.TTFragmentYear;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PeriodReportTest extends ServerTestBase {
	/**
	 * Set by open and read by page, so page works only after open.
	 */
	private TTDetailContentActivity report;

	/**
	 * Opens a cell (year 0, month 1, week 2) of the new-member card of May 2025, a month the data leaves
	 * empty, after storing new members on the day the week page starts from (today's day of May), a week
	 * before and after it, and in February and March.
	 */
	private TTDetailContentActivity open(int cell) throws Exception {
		signIn("staff", "123456", 2);
		// May 2025 with today's day of month, e.g. on the 17th it is 2025-05-17; May has 31 days,
		// so every day of the month exists.
		LocalDate day = LocalDate.of(2025, 5, 1).plusDays(LocalDate.now().getDayOfMonth() - 1);
		JSONArray members = records(server, "member/user");
		members.add(row(2, day.toString(), 4321));
		// A week either side stays in 2025 for every day of May (earliest 24 April, latest 7
		// June), so all five rows fall in the year.
		members.add(row(2, day.minusDays(7).toString(), 1234));
		members.add(row(2, day.plusDays(7).toString(), 2222));
		members.add(row(2, "2025-02-10", 500));
		members.add(row(2, "2025-03-03", 60));
		// The flag is static and keeps its value from earlier tests; each report here starts with
		// it false.
		TTFragmentYear.isLoadData = false;
		MnMenbersCenusActivity census = Screens.open(MnMenbersCenusActivity.class, new Intent());
		View card = census.findViewById(R.id.mn_car_count);
		waitFor(() -> text(card, R.id.mn_tv_total_month).length() > 0);
		pick(census.getWindow().getDecorView(), R.id.iv_date, 2025, 5);
		// 4321 + 1234 + 2222 + 500 + 60 = 8337, the five seeded rows, so this figure shows the
		// picked year has loaded.
		waitFor(() -> "8,337".equals(text(card, R.id.mn_tv_total_year)));
		// cell indexes the array: 0 year, 1 month, 2 week.
		card.findViewById(new int[] { R.id.mn_rl_year, R.id.mn_rl_month, R.id.mn_rl_week }[cell]).performClick();
		return report = Screens.openPaged(server, TTDetailContentActivity.class, next(census));
	}

	/** The view of a page (0 year, 1 month, 2 week), after selecting it as a swipe does. */
	private View page(int i) {
		ViewPager vp = report.findViewById(R.id.vp_main);
		vp.setCurrentItem(i);
		shadowOf(Looper.getMainLooper()).idle(); // the page is told it is shown
		return ((FragmentPagerAdapter) vp.getAdapter()).getItem(i).getView();
	}

	@Test
	public void theReportShowsTheYearsMonthsTheMonthsAndTheWeeks() throws Exception {
		open(0);
		View year = page(0);
		// February holds the 500 and March the 60, while January has no rows and shows 0.
		waitFor(() -> "500".equals(text(year, R.id.tv_month2)));
		assertEquals("60", text(year, R.id.tv_month3));
		assertEquals("0", text(year, R.id.tv_month1));
		assertEquals("2025年", text(year, R.id.tv_title));
		assertEquals("8,337", text(year, R.id.tv_total));

		View month = page(1);
		assertEquals("5月", text(month, R.id.tv_title));
		// Two steps back from May reach March, whose total is the 60 seeded on 3 March.
		month.findViewById(R.id.tv_previous).performClick();
		month.findViewById(R.id.tv_previous).performClick();
		assertEquals("3月", text(month, R.id.tv_title));
		assertEquals("60", text(month, R.id.tv_total));

		View week = page(2);
		// The week page starts on the seeded day, so its total is that day's 4321 alone; previous
		// shows the week before, next returns and then goes on to the week after.
		waitFor(() -> "4,321".equals(text(week, R.id.tv_total)));
		week.findViewById(R.id.tv_previous).performClick();
		waitFor(() -> "1,234".equals(text(week, R.id.tv_total)));
		week.findViewById(R.id.tv_next).performClick();
		waitFor(() -> "4,321".equals(text(week, R.id.tv_total)));
		week.findViewById(R.id.tv_next).performClick();
		waitFor(() -> "2,222".equals(text(week, R.id.tv_total)));
	}

	@Test
	public void theYearsTotalOpensTheMallsRankedForTheYear() throws Exception {
		open(0);
		View year = page(0);
		waitFor(() -> "500".equals(text(year, R.id.tv_month2)));
		year.findViewById(R.id.tv_total).performClick();
		Intent detail = next(report);
		// The year total opens the year ranking of malls through the user census total-list url.
		assertEquals(Constants.GET_USER_CENSUS_TOTALLIST_URL, detail.getStringExtra("url"));
		assertEquals("year", detail.getStringExtra("type"));
		MnStatisticsForHeadquartersDetailNew ranking = Screens.open(MnStatisticsForHeadquartersDetailNew.class, detail);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list's first pull starts after a delay
		ListView lv = ((PullToRefreshListView) ranking.findViewById(R.id.ptrlv_total_detail)).getRefreshableView();
		// Polls until the adapter exists and holds at least seven malls.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 7);
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("晋江商场", text(first, R.id.tv_detail_name));
		// Mall 2 (晋江商场) leads with the plain-digit 8337, the same year total the census card
		// showed.
		assertEquals("8337", text(first, R.id.tv_detail_total));
	}

	@Test
	public void aReportWithoutItsFiguresClosesAtOnce() throws Exception {
		// The intent has urls and a type but no totalYear or other figures, which makes the report
		// toast 数据有错误 and finish.
		Intent incomplete = new Intent(ctx, TTDetailContentActivity.class).putExtra("dateStr", "2025-5").putExtra("yearUrl", "x")
				.putExtra("weekUrl", "y").putExtra("reportType", "user").putExtra("tips", "新增会员");
		TTDetailContentActivity r = Screens.open(TTDetailContentActivity.class, incomplete);
		assertEquals("数据有错误", ShadowToast.getTextOfLatestToast());
		assertTrue(r.isFinishing());
	}

	@Test
	public void afterAFailedWeekTheNextStepStartsFromTheShownWeek() throws Exception {
		open(0);
		View week = page(2);
		waitFor(() -> "4,321".equals(text(week, R.id.tv_total)));
		// Removing each user's TGC ends the sessions on the server while the app still holds its
		// own.
		for (Object u : server.<JSONObject>table("account").getJSONArray("users")) {
			((JSONObject) u).remove("TGC"); // signed out on the server
		}
		week.findViewById(R.id.tv_previous).performClick();
		// The previous step fails with the sign-in toast.
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		signIn("staff", "123456", 2);
		// Next from the shown week reaches the 2,222 week; had the failed step moved the week
		// back, next would show 4,321 again.
		week.findViewById(R.id.tv_next).performClick();
		waitFor(() -> "2,222".equals(text(week, R.id.tv_total)));
	}
}
