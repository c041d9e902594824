/*
 * Tests everything reached from the main screen of staff (user 42) in mall 2. This covers the mall
 * chooser with tapping, location and its fallback list, the profile screen with its edits, avatar
 * choice and logout, the help center, and the update prompt. home signs in, builds HomeActivityNew
 * and waits until it has cleared the bottom refresh flag. fromHome then taps a header view and
 * builds the activity that was started, so every test starts from the same point. Static app state
 * is reset before each test because it outlives activities, and results are checked in prefs and
 * in the server's account table.
 */
package com.belmetia.mallmanagement.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ServerTestBase;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.dialog.NormalDialog;
import com.belmetia.mallmanagement.ui.ChangeUserUtil;
import com.belmetia.mallmanagement.ui.EditMallIdForManagerActivity;
import com.belmetia.mallmanagement.ui.HomeActivityNew;
import com.belmetia.mallmanagement.ui.LoginActivityNew2;
import com.belmetia.mallmanagement.ui.MyProfileActivity;
import com.belmetia.mallmanagement.ui.SettingHelpCenterActivity;
import com.belmetia.mallmanagement.ui.SettingsActivity;
import com.belmetia.mallmanagement.ui.SystemUserIconGridActivity;
import com.belmetia.mallmanagement.ui.model.Mall;
import com.belmetia.mallmanagement.update.UpdateManager;
import com.belmetia.mallmanagement.utils.HttpUtil;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileAndMallTest extends ServerTestBase {
	private ActivityController<HomeActivityNew> homeCtl;
	private HomeActivityNew home;
	private final SharedPreferences account = ctx.getSharedPreferences("account_info", 0);

	@Before
	public void reset() {
		// These statics persist across tests in the same JVM; without resetting them, home would
		// wait on whatever the previous test left behind.
		HomeActivityNew.isNeedRefreshBottom = true;
		Constants.mallList.clear();
		DataCache.mallIDList.clear();
		ChangeUserUtil.toUserPhoto = ChangeUserUtil.isCut = false;
	}

	/** Main screen of staff (user 42) in mall 2. */
	private void home() throws InterruptedException {
		signIn("staff", "123456", 2);
		homeCtl = Robolectric.buildActivity(HomeActivityNew.class).setup();
		home = homeCtl.get();
		// reset sets this flag to true, and the screen clears it once its bottom buttons are
		// loaded.
		waitFor(() -> !HomeActivityNew.isNeedRefreshBottom);
	}

	private <T extends Activity> T next(Activity from, Class<T> cls) {
		// Takes the next started intent, checks its target class, and builds that activity with
		// it.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Taps a header view of the main screen (avatar: profile, title: malls). */
	private <T extends Activity> T fromHome(int view, Class<T> cls) throws InterruptedException {
		home();
		home.findViewById(view).performClick();
		return next(home, cls);
	}

	private MyProfileActivity profile() throws InterruptedException {
		return fromHome(R.id.user_photo, MyProfileActivity.class);
	}

	/** Waits for the next start for a result (plain starts skipped). */
	private static Intent forResult(Activity a) throws InterruptedException {
		// Starts with a negative request code are consumed and skipped. For example, with a -1
		// entry peeked, getNext removes it and the wait goes on; a request code of 0 or more ends
		// the wait with the entry left in place for the line below.
		waitFor(() -> {
			IntentForResult r = shadowOf(a).peekNextStartedActivityForResult();
			return r != null && (r.requestCode >= 0 || shadowOf(a).getNextStartedActivityForResult() == null);
		});
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	private static void locate(Activity a, double lng, double lat) {
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLongitude(lng);
		here.setLatitude(lat);
		// The location goes to listeners registered on this activity's LocationManager.
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void avatarFrom(MyProfileActivity p, int button) {
		p.findViewById(R.id.settings_avtar).performClick();
		// The avatar tap opens a popup, and the button is looked up inside that latest popup's
		// content.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
	}

	private String avatar() {
		return ctx.getSharedPreferences("powerlongshare", 0).getString("userIcon", null);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((Mall) list.getAdapter().getItem(i)).getMallName())) {
				return i;
			}
		}
		// Returns -1 when no row has the name; callers wait for a match before clicking.
		return -1;
	}

	private JSONObject staff() {
		// The first user in the server's account table; tests change this live object to change
		// what the server answers.
		return server.<JSONObject>table("account").getJSONArray("users").getJSONObject(0);
	}

	private boolean handPrompt() {
		// Any showing NormalDialog counts as the prompt to choose a mall by hand.
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof NormalDialog && d.isShowing());
	}

	@Test
	public void aMallTappedInTheListIsStoredAndTheMainScreenShowsIt() throws Exception {
		EditMallIdForManagerActivity edit = fromHome(R.id.tv_title, EditMallIdForManagerActivity.class);
		ListView list = edit.findViewById(R.id.lv_mall);
		waitFor(() -> row(list, "福州商场") >= 0);
		shadowOf(list).performItemClick(row(list, "福州商场"));
		// Tapping the row finishes the chooser and stores that mall's id, 1 here.
		assertTrue(edit.isFinishing());
		assertEquals(1, account.getInt("mall", 0));
		// Pause and resume make home reload for the new mall, and its first tile changes.
		homeCtl.pause().resume();
		waitFor(() -> "逛一逛".equals(text(home, R.id.tt_shop)));
		assertEquals("福州商场", text(home, R.id.tv_title));
	}

	@Test
	public void theLocatedMallStaysShownAndATapOnItReturns() throws Exception {
		EditMallIdForManagerActivity edit = fromHome(R.id.tv_title, EditMallIdForManagerActivity.class);
		// The start time is taken before the waits so that the 4.3 s check below counts from the
		// screen's creation.
		long start = System.currentTimeMillis();
		waitFor(() -> row(edit.findViewById(R.id.lv_mall), "福州商场") >= 0);
		locate(edit, 119.301, 26.081);
		// Once the location is inside the mall, the display shows it and the stored mall becomes
		// 1.
		waitFor(() -> "福州商场".equals(text(edit, R.id.tv_mallId_display)));
		assertEquals(1, account.getInt("mall", 0));
		// the 4 s timer must leave a located mall alone
		waitFor(() -> System.currentTimeMillis() - start > 4300);
		assertEquals("福州商场", text(edit, R.id.tv_mallId_display));
		assertFalse(handPrompt());
		// Tapping the displayed mall finishes the chooser.
		edit.findViewById(R.id.display_mallId).performClick();
		assertTrue(edit.isFinishing());
	}

	@Test
	public void aFailedListFallsBackToFixedMallsAndOutsideAMallOneChoosesByHand() throws Exception {
		signIn("staff", "123456", 2);
		// Pointing the list URL at a path the server fails makes the chooser use its built-in
		// list, whose mallName2 entry is then stored.
		Constants.MALL_LIST_URL = server.url() + "/down.htm";
		EditMallIdForManagerActivity edit = Robolectric.buildActivity(EditMallIdForManagerActivity.class).setup().get();
		ListView list = edit.findViewById(R.id.lv_mall);
		waitFor(() -> row(list, "上海曹路") >= 0);
		assertEquals("晋江", account.getString("mallName2", null));
		// A point far from every mall switches the display to choose-by-hand and raises the
		// NormalDialog.
		locate(edit, 100, 40);
		waitFor(() -> "请手动选择".equals(text(edit, R.id.tv_mallId_display)));
		waitFor(this::handPrompt);
		shadowOf(list).performItemClick(row(list, "上海曹路"));
		// The fallback row stores mall id 3.
		assertEquals(3, account.getInt("mall", 0));
	}

	@Test
	public void theProfileShowsTheUserAndItsEditsAreKeptOnTheServer() throws Exception {
		MyProfileActivity p = profile();
		assertEquals("小王", text(p, R.id.nick_info));
		// The plate label is filled asynchronously, so it is waited for.
		waitFor(() -> "绑定车牌".equals(text(p, R.id.bind_plate)));
		type(p, R.id.nick_info, "王二");
		type(p, R.id.qq_info, "999");
		// Saving finishes the screen, and the edits are then found in the server's record.
		p.findViewById(R.id.txt_sure).performClick();
		waitFor(p::isFinishing);
		assertEquals("王二", staff().getString("nickname"));
		assertEquals("999", staff().getString("qq"));
		// profile() signs in and builds home again, so this second screen loads its values from
		// the server.
		MyProfileActivity again = profile();
		assertEquals("王二", text(again, R.id.nick_info));
		assertEquals("999", text(again, R.id.qq_info));
	}

	@Test
	public void aUserWithoutANicknameSeesTheUsernameInTheProfile() throws Exception {
		// With no nickname on the server, the profile falls back to the username.
		staff().remove("nickname");
		assertEquals("staff", text(profile(), R.id.nick_info));
	}

	@Test
	public void anEmptyNicknameIsRefusedAndNoEmailIsNotSavedAsThePlaceholder() throws Exception {
		staff().remove("email");
		MyProfileActivity p = profile();
		assertEquals("未设置", text(p, R.id.mail_info));
		type(p, R.id.nick_info, "");
		p.findViewById(R.id.sure).performClick();
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		type(p, R.id.nick_info, "小王");
		p.findViewById(R.id.sure).performClick();
		waitFor(p::isFinishing);
		// Saving with an empty email leaves the server record without an email rather than storing
		// the placeholder text.
		assertNull(staff().get("email"));
		assertEquals("未设置", text(profile(), R.id.mail_info));
	}

	@Test
	public void aSystemIconOrAPickedPhotoBecomesTheAvatar() throws Exception {
		MyProfileActivity p = profile();
		avatarFrom(p, R.id.item_popupwindows_sys);
		// forResult skips plain starts until the icon grid has been started for a result.
		Intent gridIntent = forResult(p);
		SystemUserIconGridActivity grid = Robolectric.buildActivity(SystemUserIconGridActivity.class, gridIntent).setup().get();
		GridView icons = grid.findViewById(R.id.gridview);
		waitFor(() -> icons.getChildCount() > 1);
		// The cell at index 1 maps to sys2.png on the server.
		icons.getChildAt(1).findViewById(R.id.image).performClick();
		grid.findViewById(R.id.tv_sure).performClick();
		// The grid's result is handed back to the profile by hand.
		shadowOf(p).receiveResult(gridIntent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
		String sys2 = server.url() + "/icons/sys2.png";
		waitFor(() -> sys2.equals(avatar()));
		assertEquals(sys2, staff().getString("userIcon"));

		new File(Environment.getExternalStorageDirectory(), "belmetia").mkdirs(); // on a device the image cache makes it
		avatarFrom(p, R.id.item_popupwindows_Photo);
		Intent pick = forResult(p);
		// First the picked image's content URI comes back, then the next for-result start receives
		// an 8x8 bitmap as data.
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/5")));
		shadowOf(p).receiveResult(forResult(p), Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		// The uploaded avatar's name starts with the user id 42.
		waitFor(() -> avatar().startsWith(server.url() + "/upload/userIcon/42_"));
		assertEquals(avatar(), staff().getString("userIcon"));
	}

	@Test
	public void logoutFromTheProfileReturnsToSignIn() throws Exception {
		MyProfileActivity p = profile();
		p.findViewById(R.id.logout).performClick();
		// Logout finishes the profile with result code 233, and the resumed home then opens the
		// login screen.
		assertEquals(233, shadowOf(p).getResultCode());
		assertTrue(p.isFinishing());
		homeCtl.pause().resume();
		assertEquals(LoginActivityNew2.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theHelpCenterOpensFromTheSettingsAndGoesBack() throws Exception {
		MyProfileActivity p = profile();
		p.findViewById(R.id.settings_setting).performClick();
		SettingsActivity settings = next(p, SettingsActivity.class);
		settings.findViewById(R.id.tv_settings_help).performClick();
		SettingHelpCenterActivity help = next(settings, SettingHelpCenterActivity.class);
		help.findViewById(R.id.iv_back).performClick();
		assertTrue(help.isFinishing());
	}

	private static AlertDialog prompt() {
		// Returns the showing AlertDialog titled as the update prompt, or null when there is none.
		return (AlertDialog) ShadowDialog.getShownDialogs().stream()
				.filter(d -> d.isShowing() && d instanceof AlertDialog && "软件版本更新".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))
				.findFirst().orElse(null);
	}

	/** Opens or resumes the main screen till its version answer is handled. */
	private void resumeHome() throws InterruptedException {
		// Cleared so that the wait below can tell when this opening's version answer has been
		// handled.
		UpdateManager.apkUrl = null;
		if (home == null) {
			home();
		} else {
			homeCtl.pause().resume();
		}
		waitFor(() -> UpdateManager.apkUrl != null);
		// A version request for 1.4.4 through the test handler is awaited before the caller looks
		// for a prompt.
		HttpUtil.getLatestVersion(ctx, handler, "1.4.4");
		await();
	}

	private static void decline() {
		prompt().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling runs the work posted by the negative button's click.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aNewerVersionOnTheServerShowsTheUpdatePrompt() throws Exception {
		// With 1.4.5 on the server, home shows the update prompt and its apk link points at the
		// server.
		server.<JSONObject>table("home").getJSONObject("version").put("version", "1.4.5");
		home();
		waitFor(() -> prompt() != null);
		assertTrue(UpdateManager.apkUrl.startsWith(server.url()));
		decline();
		// Declining stores the offered version, so it is not offered again.
		assertEquals("1.4.5", account.getString("latestTipVersion", null));
	}

	@Test
	public void theSameOrADeclinedVersionShowsNoPromptUnlessForced() throws Exception {
		JSONObject version = server.<JSONObject>table("home").getJSONObject("version");
		resumeHome();
		assertNull(prompt());
		version.put("version", "1.4.5");
		// A version already declined shows no prompt.
		account.edit().putString("latestTipVersion", "1.4.5").commit();
		resumeHome();
		assertNull(prompt());
		// Raising minVersion to 1.4.5 brings the prompt back despite the decline, and declining it
		// then finishes home.
		version.put("minVersion", "1.4.5");
		resumeHome();
		decline();
		assertTrue(home.isFinishing());
	}
}
