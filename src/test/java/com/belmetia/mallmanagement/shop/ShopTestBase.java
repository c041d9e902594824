/*
 * Helpers shared by the shop tests, built on the server test base. They read the server's shop
 * data through ShopApi, type and read texts, follow the activity a screen started, and reach list
 * rows, list callbacks and nested views. Lists are read through rows so the pull-to-refresh footer
 * is never counted, and list waits until the given row count is shown.
 */
package com.belmetia.mallmanagement.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.belmetia.mallmanagement.ServerTestBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;

import java.lang.reflect.Field;
import java.time.Duration;

import mallserver.ShopApi;

import org.robolectric.Robolectric;

/** Small steps the shop tests share: reading the server's shop data and driving lists as a user does. */
public abstract class ShopTestBase extends ServerTestBase {

	protected JSONArray table(String name) {
		return ShopApi.table(server, name);
	}

	protected String shop(String id, String key) {
		return ShopApi.shop(server, id).getString(key);
	}

	static String text(Activity a, int id) {
		// Throws ClassCastException if the view is not a TextView, and NullPointerException if the
		// id is not on the screen.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The screen the activity started last, created and shown. */
	static <T extends Activity> T open(Activity from, Class<T> cls) {
		// Takes the next started intent off the queue, so each started screen can be opened only
		// once; a different screen fails with the component that was actually started.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (!cls.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("started " + next.getComponent());
		}
		// Builds the activity from that same intent so its extras reach it, then runs create,
		// start and resume.
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** The rows of a list, without the load-more footer of a pull-to-refresh list. */
	static ListAdapter rows(ListView lv) {
		// A list with header or footer views wraps its adapter in HeaderViewListAdapter;
		// unwrapping counts only the data rows, so ten messages read as 10, not 11.
		return lv.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
	}

	/** The list of a pull-to-refresh screen once it shows that many rows (after the first automatic refresh). */
	static ListView list(Activity a, int id, int count) throws Exception {
		// Advances the main looper by 600 ms first, so delayed work posted when the screen opened
		// can run before the wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// The pull-to-refresh widget wraps the real ListView, which getRefreshableView returns.
		ListView lv = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
		// The adapter may not be set yet, hence the null check.
		waitFor(() -> rows(lv) != null && rows(lv).getCount() == count);
		return lv;
	}

	/** A view of a row as the list's adapter draws it. */
	static View row(ListView lv, int position, int id) {
		// Draws a fresh row with no recycled view, so it reflects the adapter's current item and
		// its child can be clicked directly.
		return rows(lv).getView(position, null, lv).findViewById(id);
	}

	/** What scrolling to the end of the list does: the screen's own load-more callback. */
	@SuppressWarnings("unchecked")
	static void loadMore(PullToRefreshBase<ListView> view) throws Exception {
		// The listener field is private on PullToRefreshBase, so it is read by reflection; if the
		// field is renamed, getDeclaredField throws NoSuchFieldException.
		Field f = PullToRefreshBase.class.getDeclaredField("mRefreshListener");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener<ListView>) f.get(view)).onPullUpToRefresh(view);
	}

	/** The first view under root of the class whose text (for a TextView) or adapter class name ends with key. */
	static <T extends View> T find(View root, Class<T> cls, String key) {
		// A TextView, and so a Button, matches when its text equals key; an AdapterView matches
		// when its adapter's class name ends with key; any other view never matches itself.
		if (cls.isInstance(root) && (root instanceof TextView ? ((TextView) root).getText().toString().equals(key)
				: root instanceof android.widget.AdapterView && ((android.widget.AdapterView<?>) root).getAdapter().getClass().getName().endsWith(key))) {
			return cls.cast(root);
		}
		// Searches the children depth-first in order; the first match wins, and null means nothing
		// under root matched.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T v = find(((ViewGroup) root).getChildAt(i), cls, key);
			if (v != null) {
				return v;
			}
		}
		return null;
	}
}
