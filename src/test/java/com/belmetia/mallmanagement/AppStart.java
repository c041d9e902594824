package com.belmetia.mallmanagement;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): the replacement server, the stored server address pointed at it, then the
 * app as Android starts it, printing what the screen shows. Not a test: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends ServerTestBase {

	@Test
	public void start() {
		System.out.println("replacement server at " + server.url());
		System.out.println("application started: " + RuntimeEnvironment.getApplication().getClass().getName());
		System.out.println("sign-in address: " + com.belmetia.mallmanagement.config.Constants.LOGIN_URL);
	}

	/** Prints the texts a screen shows, in view order. */
	public static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "  ");
	}

	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent);
			}
		}
	}
}
