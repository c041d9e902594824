/*
 * Drives the app the way a person would, but prints what each screen shows instead of asserting
 * anything. It finds this package's MAIN/LAUNCHER activity through the package manager, starts it,
 * and dumps the screen. If the account property is set, it types the credentials, clicks sign-in
 * and follows the intent that was started. When that intent carries isFromSplash, it first picks a
 * mall in the chooser and then builds the screen that opens next. show and print walk each
 * screen's view tree for every step.
 */
package com.belmetia.mallmanagement;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belmetia.mallmanagement.ui.EditMallIdForManagerActivity;
import com.belmetia.mallmanagement.ui.model.Mall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): the replacement server, the stored server address pointed at it, then the
 * launcher activity of the manifest as Android starts it, printing what each screen shows. With
 * -Daccount=... -Dpassword=... it signs in and shows the screen that opens next. Not a test: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends ServerTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("replacement server at " + server.url());
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
		// The intent is limited to this package, and get(0) takes the first matching activity; an
		// empty result list throws.
		String launcher = ctx.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
		Activity screen = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), main).setup().get();
		show(screen);
		String account = System.getProperty("account");
		if (account == null) {
			return;
		}
		((EditText) screen.findViewById(R.id.et_login_account)).setText(account);
		((EditText) screen.findViewById(R.id.et_login_pwd)).setText(System.getProperty("password", ""));
		screen.findViewById(R.id.btn_login).performClick();
		final Activity login = screen;
		// Either outcome ends the wait: a successful sign-in finishes the login screen, and a
		// refusal shows a toast.
		waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(login).getNextStartedActivity();
		if (next != null && next.getBooleanExtra("isFromSplash", false)) {
			// no mall stored on the phone yet: the mall chooser, where one taps one's own mall (else the first listed)
			Activity malls = Robolectric.buildActivity(EditMallIdForManagerActivity.class, next).setup().get();
			// The mallSize key showing up in account_info means the mall list answer has been
			// stored, so the rows exist before they are printed and scanned.
			waitFor(() -> ctx.getSharedPreferences("account_info", 0).contains("mallSize"));
			show(malls);
			int own = 0;
			// Looks up the account in the server's users by username or mobile and takes that
			// user's mall; a later match overwrites an earlier one, and own stays 0 when nothing
			// matches.
			for (Object o : server.<JSONObject>table("account").getJSONArray("users")) {
				JSONObject u = (JSONObject) o;
				own = account.equals(u.getString("username")) || account.equals(u.getString("mobile")) ? u.getIntValue("mall") : own;
			}
			ListView list = malls.findViewById(R.id.lv_mall);
			int row = -1;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				int id = ((Mall) list.getAdapter().getItem(i)).getMallId();
				// A row whose id equals own always wins; until then the first row with a nonzero
				// id is kept. Example: ids 0,1,0,2 with own 2 give row -1, 1, 1 and then 3.
				row = id == own || (row < 0 && id != 0) ? i : row; // letter heads have no id
			}
			System.out.println("chosen: " + ((Mall) list.getAdapter().getItem(row)).getMallName());
			shadowOf(list).performItemClick(row);
			next = shadowOf(malls).getNextStartedActivity();
		}
		if (next != null) {
			Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			// Gives the home screen a fixed 40 rounds of 25 ms sleeps with looper idles, about one
			// second, because no single condition marks it as loaded.
			for (int i = 0; i < 40; i++) {
				// lets the screen's first answers arrive
				Thread.sleep(25);
				shadowOf(android.os.Looper.getMainLooper()).idle();
			}
			show(home);
		}
	}

	/** Prints the texts a screen shows, in view order. */
	static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	/**
	 * An invisible view hides its whole subtree; non-empty texts are printed depth-first, so the
	 * output follows view order.
	 */
	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
