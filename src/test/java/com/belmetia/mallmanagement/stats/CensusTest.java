/*
 * Robolectric tests that walk the per-mall census screens the way a user reaches them: sign in to
 * a mall, build the home screen, tap a button, then open the activity from the intent that tap
 * started. The screens covered are members, questions, parking, points, queue and film. Each
 * census is moved to March 2024 with march2024, which uses the month picker in Screens, and the
 * test server of ServerTestBase answers with the figures checked here. The mall a screen shows is
 * the one passed to the latest signIn, and clearing the user cache leaves no one signed in.
 */
package com.belmetia.mallmanagement.stats;

import static com.belmetia.mallmanagement.stats.Screens.home;
import static com.belmetia.mallmanagement.stats.Screens.next;
import static com.belmetia.mallmanagement.stats.Screens.open;
import static com.belmetia.mallmanagement.stats.Screens.pick;
import static com.belmetia.mallmanagement.stats.Screens.records;
import static com.belmetia.mallmanagement.stats.Screens.row;
import static com.belmetia.mallmanagement.stats.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ServerTestBase;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.ui.HomeActivityNew;
import com.belmetia.mallmanagement.ui.MnAskCenusActivity;
import com.belmetia.mallmanagement.ui.MnFilmCenusActivity;
import com.belmetia.mallmanagement.ui.MnMenbersCenusActivity;
import com.belmetia.mallmanagement.ui.MnParkingCenusActivity;
import com.belmetia.mallmanagement.ui.MnQueueCensusActivity;
import com.belmetia.mallmanagement.ui.MnScoreCenusActivity;
import com.belmetia.mallmanagement.ui.TTDetailContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CensusTest extends ServerTestBase {

	/** Picks March 2024 on a census screen and waits for its first card's month figure. */
	static View march2024(Activity census, String month) throws InterruptedException {
		// mn_car_count is the first card; its mn_tv_total_month text is the month figure,
		// formatted with thousands separators such as "12,345".
		View card = census.findViewById(R.id.mn_car_count);
		// The picker is used only once the screen has filled the card from its opening load.
		waitFor(() -> text(card, R.id.mn_tv_total_month).length() > 0); // the current month first
		// The picker views live in the activity's window, so the decor view is passed as the root
		// and iv_date as the view that opens it.
		pick(census.getWindow().getDecorView(), R.id.iv_date, 2024, 3);
		// Polls until the card shows exactly the expected figure, so a caller passes it already
		// formatted, e.g. "945" or "2,848".
		waitFor(() -> month.equals(text(card, R.id.mn_tv_total_month)));
		return card;
	}

	@Test
	public void memberCensusOfAPickedMonthAndACellOpeningItsReport() throws Exception {
		// The third argument chooses the mall, here 2, whose figures the screens show.
		signIn("staff", "123456", 2);
		HomeActivityNew home = home();
		// For this user the home screen's tt_ask button carries the member label, and its click
		// starts the member census.
		assertEquals("会员", text(home, R.id.tt_ask));
		home.findViewById(R.id.tt_ask).performClick();
		MnMenbersCenusActivity census = open(MnMenbersCenusActivity.class, next(home));
		View card = march2024(census, "12,345");
		View active = census.findViewById(R.id.mn_car_used_percent);
		// Both figures are March 2024 values of mall 2: the year figure of the first card and the
		// month figure of the second, active-member card.
		assertEquals("16,606", text(card, R.id.mn_tv_total_year));
		assertEquals("4,202", text(active, R.id.mn_tv_total_month));

		// The year cell of the active-member card starts the period report.
		active.findViewById(R.id.mn_rl_year).performClick();
		Intent report = next(census);
		assertEquals(TTDetailContentActivity.class.getName(), report.getComponent().getClassName());
		// The month travels unpadded as "year-month", and the report type names the active-member
		// statistic.
		assertEquals("2024-3", report.getStringExtra("dateStr"));
		assertEquals("active_user", report.getStringExtra("reportType"));
		// The year total goes as plain digits, without the separators the cards show.
		assertEquals("13199", report.getStringExtra("totalYear"));
		// Tab 0 is the report's year page (1 month, 2 week), matching the cell tapped.
		assertEquals(0, report.getIntExtra("tab", -1));
	}

	@Test
	public void theOtherCensusScreensShowTheirMallsMonth() throws Exception {
		signIn("hq", "654321", 2); // a head-office user (role 4) looking at mall 2
		HomeActivityNew home = home();
		home.findViewById(R.id.tt_shop).performClick(); // 问一问
		MnAskCenusActivity ask = open(MnAskCenusActivity.class, next(home));
		march2024(ask, "945");
		// every cell of the reply-delay card hands the year's figure to the year page
		ask.findViewById(R.id.mn_car_used_percent).findViewById(R.id.mn_rl_month).performClick();
		// The year figure is handed on even though the month cell was tapped.
		assertEquals("14", next(ask).getStringExtra("totalYear"));

		home.findViewById(R.id.tt_park).performClick(); // 停车
		MnParkingCenusActivity park = open(MnParkingCenusActivity.class, next(home));
		march2024(park, "2,848");
		// mn_bind_car is the parking screen's second card; its month figure for March 2024 is 130.
		assertEquals("130", text(park.findViewById(R.id.mn_bind_car), R.id.mn_tv_total_month));

		home.findViewById(R.id.rl_userinfo).performClick(); // 积分
		MnScoreCenusActivity score = open(MnScoreCenusActivity.class, next(home));
		march2024(score, "20,812");
		// The new-member card of the points screen is polled rather than read at once, and shows
		// the same March figure as the member census's first card.
		waitFor(() -> "12,345".equals(text(score.findViewById(R.id.mn_new_user), R.id.mn_tv_total_month)));

		// Signing in again changes the mall to 1, so the home screen is built anew before its
		// queue button is tapped.
		signIn("staff", "123456", 1);
		home = home();
		home.findViewById(R.id.tt_movie).performClick(); // 排队
		MnQueueCensusActivity queue = open(MnQueueCensusActivity.class, next(home));
		View card = march2024(queue, "333");
		// the expanded first card shows the up arrow
		TextView total = card.findViewById(R.id.mn_tv_total_count);
		// Index 2 of getCompoundDrawables is the right-hand drawable (order left, top, right,
		// bottom), and the shadow tells which resource it was created from.
		assertEquals(R.drawable.xiangshangjiantou, shadowOf(total.getCompoundDrawables()[2]).getCreatedFromResId());

		home.findViewById(R.id.tt_account).performClick(); // 电影
		march2024(open(MnFilmCenusActivity.class, next(home)), "93");
	}

	@Test
	public void aCensusOpensOnThisMonthWithTheSeedsRecordsOfIt() throws Exception {
		signIn("staff", "123456", 2);
		// row takes mall, day and value; "m0-02" is a day relative to the current month, so the
		// figure lands in the month the screen opens on.
		records(server, "member/user").add(row(2, "m0-02", 1)); // a record of this month's 2nd
		// Opened with an empty intent, the census shows the current month without any pick.
		MnMenbersCenusActivity census = open(MnMenbersCenusActivity.class, new Intent());
		// stats.json gives its recent records in months before the current one ("m0-01": this month's 1st)
		waitFor(() -> "1,393".equals(text(census.findViewById(R.id.mn_car_count), R.id.mn_tv_total_month)));
		assertEquals("5,427", text(census.findViewById(R.id.mn_car_used_percent), R.id.mn_tv_total_month));
	}

	@Test
	public void aCensusAskedWithoutSignInIsRefused() throws Exception {
		// Clearing the cache drops the signed-in user, so the census asks for sign-in with a toast
		// instead of loading.
		DataCache.UserDataCache.clear();
		open(MnMenbersCenusActivity.class, new Intent());
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
	}
}
