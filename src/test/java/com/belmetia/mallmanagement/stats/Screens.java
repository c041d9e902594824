/*
 * Helpers that drive the statistics screens in tests. They build activities from the intents
 * earlier screens started, read texts by id, fill in the month picker, and read or build rows of
 * the test server's stored statistics.
 */
package com.belmetia.mallmanagement.stats;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ServerTestBase;
import com.belmetia.mallmanagement.ui.HomeActivityNew;

import java.time.Duration;

import mallserver.MallServer;

import org.robolectric.Robolectric;

/** Moves through the statistics screens as a user does. */
public class Screens {

	/** The main screen once its buttons (from the mall list) are shown. */
	static HomeActivityNew home() throws InterruptedException {
		// Setting the flag before building lets the wait below end only once the new home screen
		// has cleared it.
		HomeActivityNew.isNeedRefreshBottom = true;
		HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
		ServerTestBase.waitFor(() -> !HomeActivityNew.isNeedRefreshBottom);
		return home;
	}

	/** The next activity a screen starts, once it has started one. */
	static Intent next(Activity a) throws InterruptedException {
		// Waits and then consumes the intent, so a later call sees only newer starts.
		ServerTestBase.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	static <T extends Activity> T open(Class<T> cls, Intent started) {
		return Robolectric.buildActivity(cls, started).setup().get();
	}

	/**
	 * Opens a screen of pages (fragments in a ViewPager) and lets its first frame lay the pages out before
	 * the server may answer, as a device does: the server waits while the test holds it.
	 */
	public static <T extends Activity> T openPaged(MallServer s, Class<T> cls, Intent started) {
		// The monitor is released on return, so the server's answers can arrive only after 100 ms
		// of looper time have let the first frame lay out the pages.
		synchronized (s) {
			T a = open(cls, started);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return a;
		}
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Opens the month picker with the given view (hidden until then), picks a month of a past year and confirms. */
	static void pick(View root, int opener, int year, int month) {
		// The pickers start hidden, and the opener's click must show them.
		assertFalse(root.findViewById(R.id.np_year).isShown());
		root.findViewById(opener).performClick();
		assertTrue(root.findViewById(R.id.np_year).isShown());
		((NumberPicker) root.findViewById(R.id.np_year)).setValue(year);
		NumberPicker np = root.findViewById(R.id.np_month);
		np.setMaxValue(12); // as the year picker's listener does for a past year
		np.setValue(month);
		// Confirming applies the chosen year and month to the screen.
		root.findViewById(R.id.btn_confirm).performClick();
	}

	/** The stored daily records of one statistic (module/reportType) of the server. */
	static JSONArray records(MallServer s, String kind) {
		// Records are stored in the "stats" table under "records", keyed by `kind`.
		return s.<com.alibaba.fastjson.JSONObject>table("stats").getJSONObject("records").getJSONArray(kind);
	}

	/**
	 * Builds one record row with the values in the order given.
	 */
	static JSONArray row(Object... values) {
		JSONArray r = new JSONArray();
		for (Object v : values) {
			r.add(v);
		}
		return r;
	}
}
