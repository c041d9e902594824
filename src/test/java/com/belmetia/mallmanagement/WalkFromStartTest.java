/*
 * Walks the app by touch from its launcher screen, depth first, and checks every control of each
 * screen it reaches. The walk starts signed out, then signs in as two accounts in turn. `walk`
 * asks `check` for a screen's controls and asserts each one. It then touches each control with
 * `tap`, and `open` builds any new screen the touch started. The shared `seen` set of simple class
 * names keeps each screen from being opened twice across both sign-ins, and the final assertion
 * reads it.
 */
package com.belmetia.mallmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.mallmanagement.stats.Screens;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Follows each way in by touch from the launcher screen on a 360 x 740 dp phone, up to three touches
 * deep: every control of each screen on the way must be larger than 0 px, on the screen once scrolled to,
 * and the view a touch at its middle reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class WalkFromStartTest extends ServerTestBase {
	/**
	 * Simple class names of the screens reached so far. `walk` adds a name before opening that
	 * screen, so a name already here stops a second visit.
	 */
	private final Set<String> seen = new HashSet<>();

	@Test
	public void everyControlWithinThreeTouchesIsOnTheScreenAndTakesATouch() throws Exception {
		Activity login = launch();
		// The login screen starts at 0 touches, so its controls may lead up to three screens deep.
		walk(login, login.getWindow().getDecorView(), 0);
		signInAndWalk(login, "staff", "123456", "晋江商场");
		// Clears the stored account so the second launch signs in afresh. Without this, the first
		// account's stored `mallSize` would let the wait in `signInAndWalk` pass at once.
		ctx.getSharedPreferences("account_info", 0).edit().clear().commit();
		signInAndWalk(launch(), "hq", "654321", "总部");
		// The message is the whole set, so a failure shows which screens were reached.
		assertTrue(seen.toString(), seen.containsAll(List.of("MnAskListActivity", "MyProfileActivity", "ComplainActivity",
				"BusinessReleaseNumberActivity", "RegisterActivityNew", "RetrievePasswordActivity", "FindPasswordActivity")));
	}

	private Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
		// Takes the first launcher activity the package manager lists for this package.
		String launcher = ctx.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
		return Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), main).setup().get();
	}

	/** Signs in by touch, picks the mall in the chooser by touching its row, and walks the home screen. */
	private void signInAndWalk(Activity login, String account, String password, String mall) throws Exception {
		((EditText) login.findViewById(R.id.et_login_account)).setText(account);
		((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
		Activity malls = open(login, tap(login.findViewById(R.id.btn_login)));
		// Waits until the sign-in answer has stored the mall list, so the chooser rows exist
		// before they are read.
		waitFor(() -> ctx.getSharedPreferences("account_info", 0).contains("mallSize"));
		check(malls, malls.getWindow().getDecorView());
		ListView list = malls.findViewById(R.id.lv_mall);
		View row = null;
		// After the loop, `row` is the last visible row name whose text equals `mall`. Touching
		// its middle reaches the list, which starts the home screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = list.getChildAt(i).findViewById(R.id.tv_mall_name);
			row = name.getVisibility() == View.VISIBLE && mall.contentEquals(name.getText()) ? name : row;
		}
		Activity home = open(malls, tap(row));
		// The home title shows the chosen mall, which proves the touch picked the right row.
		assertEquals(mall, ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
		// The home screen counts as 2 touches deep. Its controls are touched once more, and the
		// screens they open are checked at depth 3 but not touched.
		walk(home, home.getWindow().getDecorView(), 2);
	}

	/** Checks a screen (or the part of it under root) reached after the given touches, then touches each control in turn. */
	private void walk(Activity screen, View root, int touches) throws Exception {
		seen.add(screen.getClass().getSimpleName());
		View shade = screen.findViewById(R.id.rl_shadow);
		for (View control : check(screen, root)) {
			// Screens at depth 3 are only checked. A control hidden by an earlier touch on the
			// same screen is skipped.
			if (touches == 3 || !control.isShown()) {
				continue;
			}
			Intent next = tap(control);
			// Only an intent naming a component class is followed; a touch that starts nothing
			// yields null.
			String name = next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
			if (name != null && seen.add(name.substring(name.lastIndexOf('.') + 1))) {
				Activity opened = open(screen, next);
				walk(opened, opened.getWindow().getDecorView(), touches + 1);
			}
			if (shade != null && shade != root && shade.isShown()) {
				walk(screen, shade, touches + 1); // a shade that the touch showed, with its own entries
				// Hides the shade again so it does not cover the screen's next controls.
				shade.setVisibility(View.GONE);
			}
		}
	}

	/** The screen's controls; each must be more than 0 px, on the screen when scrolled to, and take a touch. */
	private List<View> check(Activity screen, View root) {
		List<View> controls = new ArrayList<>();
		collect(root, controls);
		for (View v : controls) {
			// Uses the resource entry name when the view has an id, since `View.NO_ID` is -1;
			// otherwise it uses the view's own string.
			String name = screen.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v);
			assertTrue(name + " is 0 px", v.getWidth() > 0 && v.getHeight() > 0);
			// Scrolls the ancestors at once so a control below the fold comes into view before it
			// is measured.
			v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
			shadowOf(Looper.getMainLooper()).idle();
			Rect shown = new Rect();
			View window = v.getRootView();
			// The visible rect must be non-empty and lie within the window's width. The vertical
			// position is checked only through that non-empty test.
			assertTrue(name + " is off the screen", v.getGlobalVisibleRect(shown) && shown.left >= 0 && shown.right <= window.getWidth());
			int[] at = new int[2];
			window.getLocationOnScreen(at);
			// Turns the screen position into window coordinates, the ones `target` compares
			// against.
			View reached = target(window, shown.centerX() - at[0], shown.centerY() - at[1]);
			while (reached != null && reached != v && reached.getParent() instanceof View) {
				reached = (View) reached.getParent(); // a value inside a row takes the row's touch
			}
			// If the touch lands on another control, the climb reaches the window's top view and
			// this assertion fails.
			assertEquals(name + " is not reached by a touch", v, reached);
		}
		return controls;
	}

	private static void collect(View v, List<View> out) {
		// Only the page whose left edge equals the pager's scrollX is shown. For example, with 720
		// px pages and scrollX 720, page 1 (left 720) is kept and page 0 (left 0) is skipped.
		if (v.getVisibility() != View.VISIBLE || v.getParent() instanceof ViewPager && v.getLeft() != ((View) v.getParent()).getScrollX()) {
			return; // hidden, or a page of a pager that is not the one shown
		}
		if (v.hasOnClickListeners() && v.isClickable() || v instanceof EditText || v instanceof AdapterView && ((AdapterView<?>) v).getOnItemClickListener() != null) {
			out.add(v); // not those the code turned off; a list counts when its rows take a touch
		}
		// Children of a collected control are still visited, so nested controls are checked too.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The view a touch at (x, y) of the window reaches: the top-most clickable one under it. */
	private static View target(View v, int x, int y) {
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			// Later children draw on top, so searching from the last child finds the top-most view
			// first.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				Rect r = new Rect();
				if (child.getVisibility() == View.VISIBLE && child.getGlobalVisibleRect(r) && r.contains(x, y)) {
					// The deepest view that takes a touch wins; a child that takes none falls back
					// to the next sibling or to this group.
					View t = target(child, x, y);
					if (t != null) {
						return t;
					}
				}
			}
		}
		// A row of an AdapterView counts as a target even when it is not clickable, because the
		// list handles its touch.
		return v.isClickable() || v instanceof EditText || v instanceof AdapterView || v.getParent() instanceof AdapterView ? v : null;
	}

	/** Touches the middle of the view with a finger and returns the screen that this starts, if any. */
	private static Intent tap(View v) throws Exception {
		Rect shown = new Rect();
		// Scrolls the same way `check` does, so the touch lands on the visible part.
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idle();
		v.getGlobalVisibleRect(shown);
		View root = v.getRootView();
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, shown.centerX(), shown.centerY(), 0));
		// Both events share one down time, with the up 50 ms later: a short tap rather than a long
		// press.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, shown.centerX(), shown.centerY(), 0));
		// Runs 500 ms of looper time so delayed click handlers fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Activity a = (Activity) v.getContext();
		// Polls up to 20 × 25 ms of real time for a screen that is started only after a background
		// answer arrives.
		for (int i = 0; i < 20 && shadowOf(a).peekNextStartedActivity() == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Taking the intent consumes it, so the next tap cannot see it again.
		return shadowOf(a).getNextStartedActivity();
	}

	private Activity open(Activity from, Intent next) throws Exception {
		assertTrue(from.getClass().getSimpleName() + " opened nothing", next != null);
		// Built through `openPaged`, so the server is held until the pages have been laid out.
		Activity screen = Screens.openPaged(server, Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		for (int i = 0; i < 20; i++) {
			// lets the screen's first answers arrive
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return screen;
	}
}
