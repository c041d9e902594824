/*
 * Shared helpers for the member-area screen tests. A tap is followed by waiting for the Intent it
 * started (next) and building that activity from it (open). Lists are read past their
 * pull-to-refresh wrappers, without counting header or footer rows. tapOnHome holds the test
 * server's lock while it builds and taps the home screen. table reaches the server's live member
 * data.
 */
package com.belmetia.mallmanagement.member;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belmetia.mallmanagement.ServerTestBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.HomeActivityNew;

import org.robolectric.Robolectric;

/** What the member area's screen tests share: following the screens a tap starts, and the server's member data. */
abstract class MemberTestBase extends ServerTestBase {

	/** The next activity a screen starts, once it has started one. */
	static Intent next(Activity a) throws InterruptedException {
		// Peeks first, so waiting consumes nothing; the get then removes the Intent, so the next
		// call sees the activity started after it.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	static <T extends Activity> T open(Class<T> cls, Intent started) {
		// Checks the target before building anything, so a wrong route fails with both class names
		// instead of a broken screen.
		assertEquals(cls.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(cls, started).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static ListView list(View parent, int id) {
		// The list ids refer to PullToRefreshListView wrappers; the adapter and rows belong to the
		// inner ListView that getRefreshableView returns.
		return ((PullToRefreshListView) parent.findViewById(id)).getRefreshableView();
	}

	/** The rows a list shows, without its header and footer views (-1 before it has an adapter). */
	static int rows(ListView lv) {
		// For example, an adapter count of 4 with one header and no footer gives 3 rows.
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static void clickRow(ListView lv, int position) {
		// The row view is built from the adapter at that position, and the position is also passed
		// as the item id.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	/**
	 * Taps a tile of the main screen as it is when it opens: the server holds its answers until the tap, so
	 * the mall's menu (which rebinds the tiles to the staff functions) has not arrived yet.
	 */
	HomeActivityNew tapOnHome(int id) {
		// Holding the server object's monitor from build to click keeps its answers back until
		// this method returns and releases the lock.
		synchronized (server) {
			HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
			home.findViewById(id).performClick();
			return home;
		}
	}

	JSONArray table(String name) {
		// Every member table is an array inside the server's single "member" object. The live
		// array is returned, so edits change what the server answers next.
		return server.<JSONObject>table("member").getJSONArray(name);
	}

	/** The first view under root showing the text (a dialog's button, say). */
	static View withText(View root, String s) {
		// Searches depth-first, checking each view before its children, so the first match in
		// layout order wins; returns null when nothing under root shows the text.
		if (root instanceof TextView && s.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = withText(((ViewGroup) root).getChildAt(i), s);
			if (v != null) {
				return v;
			}
		}
		return null;
	}
}
