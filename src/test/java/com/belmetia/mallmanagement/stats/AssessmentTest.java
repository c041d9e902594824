/*
 * A single Robolectric test that seeds this month's mall assessment scores, signs in as head
 * office and checks the home screen's panel, which shows the first mall of each group. From that
 * panel it opens the full assessment list and then switches it to March 2024 through the popup
 * picker. The rows interleave group titles with malls, so the asserts index the adapter to reach a
 * title or a mall row.
 */
package com.belmetia.mallmanagement.stats;

import static com.belmetia.mallmanagement.stats.Screens.home;
import static com.belmetia.mallmanagement.stats.Screens.next;
import static com.belmetia.mallmanagement.stats.Screens.open;
import static com.belmetia.mallmanagement.stats.Screens.row;
import static com.belmetia.mallmanagement.stats.Screens.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ServerTestBase;
import com.belmetia.mallmanagement.ui.AssessmentActivity;
import com.belmetia.mallmanagement.ui.HomeActivityNew;

import java.time.YearMonth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssessmentTest extends ServerTestBase {

	@Test
	public void theMainScreensPanelOpensTheMallsScoresOfAPickedMonth() throws Exception {
		// this month: one mall in each group
		JSONArray scores = server.<JSONObject>table("stats").getJSONArray("assessment");
		// YearMonth.toString gives the yyyy-MM form that the score rows use for their month.
		String month = YearMonth.now().toString();
		scores.removeIf(r -> "m0".equals(((JSONArray) r).getString(1))); // the seed's rows of this month
		// Each row is a mall id, the month and three part scores.
		scores.add(row(1, month, 40, 30, 28));
		scores.add(row(2, month, 30, 25, 20));
		scores.add(row(3, month, 20, 20, 20));
		signIn("hq", "654321", 10000);
		HomeActivityNew home = home();
		waitFor(() -> "福州商场".equals(text(home, R.id.kaohe_name_11)));
		assertEquals("晋江商场", text(home, R.id.kaohe_name_21));
		assertEquals("石狮商场", text(home, R.id.kaohe_name_31));

		home.findViewById(R.id.view_kaohe).performClick();
		AssessmentActivity assessment = open(AssessmentActivity.class, next(home));
		ListView lv = assessment.findViewById(R.id.listview);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 6); // three titles, three malls
		// Index 1 is the first mall under the first title, and its total of 98 is 40 + 30 + 28.
		assertEquals("98", text(lv.getAdapter().getView(1, null, lv), R.id.tv_grade4));

		assessment.findViewById(R.id.tv_right).performClick();
		// The month picker is a PopupWindow, read through the application's shadow.
		View picker = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((NumberPicker) picker.findViewById(R.id.np_year)).setValue(2024);
		((NumberPicker) picker.findViewById(R.id.np_month)).setMaxValue(12); // as for a past year
		((NumberPicker) picker.findViewById(R.id.np_month)).setValue(3);
		picker.findViewById(R.id.tv_ok).performClick();
		// March 2024 gives 10 rows: three titles and seven malls.
		waitFor(() -> lv.getAdapter().getCount() == 10);
		assertEquals("2024年3月", text(assessment, R.id.tv_right));
		assertEquals("优秀（85分及以上）", text(lv.getAdapter().getView(0, null, lv), R.id.tv_title_remark));
		View best = lv.getAdapter().getView(1, null, lv);
		assertEquals("泉州商场", text(best, R.id.tv_name));
		assertEquals("86", text(best, R.id.tv_grade4));
		View last = lv.getAdapter().getView(9, null, lv);
		assertEquals("厦门商场", text(last, R.id.tv_name));
		// The last row is the seventh mall, so its rank reads 7.
		assertEquals("7", text(last, R.id.tv_no));
	}
}
