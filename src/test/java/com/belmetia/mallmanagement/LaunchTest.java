/*
 * Robolectric tests that drive the login start page end to end against the test server from
 * ServerTestBase, following its intents into the mall picker and the home screen. Each sign-in
 * goes through the real button, so the checks use waitFor to wait for the asynchronous answer
 * before they read the started intent or the stored preferences.
 */
package com.belmetia.mallmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.mallmanagement.ui.EditMallIdForManagerActivity;
import com.belmetia.mallmanagement.ui.HomeActivityNew;
import com.belmetia.mallmanagement.ui.LoginActivityNew2;
import com.belmetia.mallmanagement.ui.MnMenbersCenusActivity;
import com.belmetia.mallmanagement.ui.model.Mall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends ServerTestBase {

	/**
	 * Builds a fresh activity through create, start and resume, then types and clicks. It returns
	 * before the server answers, so callers must wait.
	 */
	private LoginActivityNew2 launch(String account, String password) {
		LoginActivityNew2 login = Robolectric.buildActivity(LoginActivityNew2.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_account)).setText(account);
		((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	@Test
	public void signingInFromTheLauncherOpensTheMainScreen() throws Exception {
		LoginActivityNew2 login = launch("staff", "123456");
		// goOn finishes the activity only after the answer, so isFinishing marks that the next
		// intent has been started.
		waitFor(login::isFinishing);
		Intent next = shadowOf(login).getNextStartedActivity(); // 手机上还没存商场: 先选商场
		assertEquals(EditMallIdForManagerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("staff", ctx.getSharedPreferences("account_info", 0).getString("loginname", null));
		assertFalse(ctx.getSharedPreferences("account_info", 0).contains("pwd")); // the password is kept once, for the WiFi sign-in
		EditMallIdForManagerActivity malls = Robolectric.buildActivity(EditMallIdForManagerActivity.class, next).setup().get();
		ListView list = malls.findViewById(R.id.lv_mall);
		// The picker fills its list asynchronously; the preference key mallName2 is taken as the
		// sign that the list is filled before the adapter is read.
		waitFor(() -> ctx.getSharedPreferences("account_info", 0).contains("mallName2"));
		int row = 0;
		// Scans rows until it finds the mall with id 2, whatever order the server lists them in.
		while (((Mall) list.getAdapter().getItem(row)).getMallId() != 2) {
			row++;
		}
		shadowOf(list).performItemClick(row);
		// The home screen is built from the intent the picker started, so it gets the extras the
		// picker put in.
		HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class, shadowOf(malls).getNextStartedActivity()).setup().get();
		waitFor(() -> "问一问".equals(((TextView) home.findViewById(R.id.tt_shop)).getText().toString()));
		assertEquals("晋江商场", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());

		LoginActivityNew2 again = launch("staff", "123456"); // 存了商场: 直接进首页
		waitFor(again::isFinishing);
		// This second launch reads the same preferences, which now hold the mall chosen above, so
		// goOn picks the home screen.
		assertEquals(HomeActivityNew.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aWrongPasswordShowsTheRefusalAndAnEmptyFieldTheCodesCheck() throws Exception {
		LoginActivityNew2 login = launch("staff", "nope");
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused sign-in starts no activity.
		assertNull(shadowOf(login).getNextStartedActivity());
		launch("staff", "");
		// No waitFor here: the empty-field check toasts before any request is sent.
		assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theMainScreenShowsTheMallsButtonsFromTheServer() throws Exception {
		signIn("staff", "123456", 2);
		// The title later shows this "X", so the home screen takes its title from this key rather
		// than from the server's mall list.
		ctx.getSharedPreferences("account_info", 0).edit().putString("mallName2", "X").commit();
		// The flag is static, so the value set here is already in place for the activity built
		// below.
		HomeActivityNew.isNeedRefreshBottom = true;
		HomeActivityNew home;
		synchronized (server) { // the mall list waits: the tiles read their own names first
			home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
			// Checked inside the block, before the server's tile names can arrive; after the block
			// the server's names replace the first tile's text.
			assertEquals("商城问一问停车电影我的排队", tiles(home));
		}
		TextView first = home.findViewById(R.id.tt_shop);
		waitFor(() -> "问一问".equals(first.getText().toString()));
		assertFalse(home.findViewById(R.id.btn_reload_bottom).isShown());
		assertEquals("会员", ((TextView) home.findViewById(R.id.tt_ask)).getText().toString());
		assertEquals("X", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
		home.findViewById(R.id.tt_ask).performClick();
		assertEquals(MnMenbersCenusActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(((TextView) home.findViewById(R.id.tt_park)).getText().length() > 0);
	}

	/**
	 * Joins the six tiles' texts in screen order, so one string comparison covers them all.
	 */
	private static String tiles(HomeActivityNew home) {
		String s = "";
		for (int id : new int[] { R.id.tt_shop, R.id.tt_ask, R.id.tt_park, R.id.tt_movie, R.id.tt_account, R.id.tt_queue }) {
			s += ((TextView) home.findViewById(id)).getText();
		}
		return s;
	}
}
