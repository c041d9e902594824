/*
 * Robolectric tests of the older statistics screens: the tab home screen's 问一问 pages and online
 * user count, and the stroll ranking and statistics detail screens opened directly. The first test
 * replaces mall 2's stored question records with two of its own for today, so this week's pages
 * show exactly them. It then counts mall 2's accounts on the server to compare with the user-count
 * screen.
 */
package com.belmetia.mallmanagement.stats;

import static com.belmetia.mallmanagement.stats.Screens.next;
import static com.belmetia.mallmanagement.stats.Screens.open;
import static com.belmetia.mallmanagement.stats.Screens.records;
import static com.belmetia.mallmanagement.stats.Screens.row;
import static com.belmetia.mallmanagement.stats.Screens.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ServerTestBase;
import com.belmetia.mallmanagement.ui.HomeActivityNewYuningBak;
import com.belmetia.mallmanagement.ui.MnStatisticsDetail;
import com.belmetia.mallmanagement.ui.MnStatisticsForStroll;
import com.belmetia.mallmanagement.ui.ShowUserNumActivity;
import com.belmetia.mallmanagement.ui.TongjiInfoActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatisticsPagesTest extends ServerTestBase {

	@Test
	public void theStatisticsTabsPagesAndUserCount() throws Exception {
		// this week's questions at mall 2 are the two stored here
		String today = LocalDate.now().toString();
		// Dropping mall 2's existing rows of both statistics leaves the week's totals to the rows
		// added below.
		records(server, "im/1").removeIf(r -> ((JSONArray) r).getIntValue(0) == 2);
		records(server, "im/users").removeIf(r -> ((JSONArray) r).getIntValue(0) == 2);
		// Using today's date keeps the row in the current week whatever day the test runs.
		records(server, "im/1").add(row(2, today, 77));
		records(server, "im/users").add(row(2, today, 5));
		signIn("staff", "123456", 2);
		HomeActivityNewYuningBak home = Robolectric.buildActivity(HomeActivityNewYuningBak.class).setup().get();
		// The statistics tab is opened first so its 问一问 entry can be tapped.
		home.findViewById(R.id.rl_tongji).performClick();
		home.findViewById(R.id.rl_ask).performClick();
		TongjiInfoActivity info = open(TongjiInfoActivity.class, next(home));
		assertEquals("问一问", text(info, R.id.tv_title));
		ViewGroup pages = info.findViewById(R.id.ll_content);
		// Two pages arrive: messages and askers.
		waitFor(() -> pages.getChildCount() == 2);
		// The 77 comes from the im/1 row and the 5 below from the im/users row.
		assertEquals("本周消息总数  77", text(pages.getChildAt(0), R.id.tv_head_tag));
		assertEquals("提问人数", text(pages.getChildAt(1), R.id.tv_item_header));
		assertEquals("本周提问总数  5", text(pages.getChildAt(1), R.id.tv_head_tag));

		// the app's accounts of mall 2, of which the signed-in one is online
		int total = 0;
		// Counts every account whose mall is 2, online or not.
		for (Object u : server.<JSONObject>table("account").getJSONArray("users")) {
			total += ((JSONObject) u).getIntValue("mall") == 2 ? 1 : 0;
		}
		home.findViewById(R.id.rl_user_num).performClick();
		ShowUserNumActivity users = open(ShowUserNumActivity.class, next(home));
		waitFor(() -> text(users, R.id.tv_online).length() > 0);
		// Only the account signed in above is online.
		assertEquals("1", text(users, R.id.tv_online));
		assertEquals(String.valueOf(total), text(users, R.id.tv_total));
	}

	@Test
	public void theOlderRankingScreensOpen() throws Exception {
		signIn("staff", "123456", 2);
		MnStatisticsForStroll stroll = open(MnStatisticsForStroll.class, new Intent().putExtra("type", 1).putExtra("title", "逛一逛"));
		// The heading is the title with 排行 appended.
		assertEquals("逛一逛排行", text(stroll, R.id.mn_tv_statistics));
		// Opened with an empty intent; the test checks only that it builds.
		open(MnStatisticsDetail.class, new Intent());
	}
}
