/*
 * Robolectric tests of the web-backed screens against the test server that ShopTestBase provides.
 * They cover the message list reached from a page, an activity's sign-up form, asking someone to
 * pay, and the JavaScript bridge of the web views. The shadow WebView only records what it was
 * told to load, so loaded() reads that URL and get() fetches the same URL over HTTP to check what
 * the server renders. js() plays the page's script by calling the bridge registered as "android".
 * Server-side results are read back through table(), and screens started by a click are followed
 * with open() or next().
 */
package com.belmetia.mallmanagement.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.ui.ActivityDetailActivity;
import com.belmetia.mallmanagement.ui.AdveringWebviewActivity;
import com.belmetia.mallmanagement.ui.LoginActivityNew2;
import com.belmetia.mallmanagement.ui.ShoppingCartSettleAccountActivity;
import com.belmetia.mallmanagement.ui.SomeoneToPayActivity;
import com.belmetia.mallmanagement.ui.SuccessApplyActivity;
import com.belmetia.mallmanagement.ui.SuccessReturnActivity;
import com.belmetia.mallmanagement.ui.TTMessageActivity;
import com.belmetia.mallmanagement.ui.TTMessageDetailActivity;
import com.belmetia.mallmanagement.ui.TTShowWebViewActivity;
import com.belmetia.mallmanagement.utils.DataUtil;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityAndWebTest extends ShopTestBase {

	/**
	 * Builds an activity's preview URL on the test server. The same string is later compared with
	 * the URL the WebView loaded, so both must be built here.
	 */
	private String preview(int id) {
		return server.url() + "/shopWeb//front/activity/previewActivity.htm?id=" + id;
	}

	private static String get(String url) throws Exception {
		// try-with-resources closes the stream. The whole body is read and decoded as UTF-8 for
		// the Chinese text checks.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	private static String loaded(Activity a, int webView) {
		// This is the last URL given to the WebView, whether by loadUrl or by a reload after
		// sign-in.
		return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
	}

	/** Calls a method of the page's window.android as its script would (only annotated methods are visible to it). */
	static void js(Activity a, int webView, String name, Object... args) throws Exception {
		// The bridge is the object added to the WebView under the name "android".
		Object bridge = shadowOf((WebView) a.findViewById(webView)).getJavascriptInterface("android");
		// Every declared method with the given name is invoked with the same args. A name that
		// matches no method invokes nothing and asserts nothing.
		for (Method m : bridge.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				assertTrue(name + " is hidden from the page", m.isAnnotationPresent(JavascriptInterface.class));
				m.setAccessible(true);
				m.invoke(bridge, args);
				// Idling the main looper runs whatever the bridge posted to the UI thread before
				// the caller's next assertion.
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
	}

	private static Intent next(Activity a) {
		// getNextStartedActivity takes the intent off the queue, so each call yields the next one,
		// or null when none was started.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void thePagesMessageListShowsTheNotificationsNewestFirstAndARowOpensIt() throws Exception {
		signIn("ann", "777777", 2);
		TTShowWebViewActivity web = Robolectric.buildActivity(TTShowWebViewActivity.class, new Intent().putExtra("url", preview(5))).setup().get();
		// The bridge call starts TTMessageActivity, which open() then builds.
		js(web, R.id.wv_webview, "toMessageList");
		TTMessageActivity msgs = open(web, TTMessageActivity.class);
		ListView lv = list(msgs, R.id.ptrlv_message, 2);
		assertEquals("您关注的晋江服饰上新了", ((TextView) row(lv, 0, R.id.shop_name)).getText().toString());
		// Position 1 is the second row. Its detail shows content and time joined by a space.
		lv.performItemClick(null, 1, 1);
		TTMessageDetailActivity detail = open(msgs, TTMessageDetailActivity.class);
		assertEquals("周末停车免费 2025-12-13 09:30:00", text(detail, R.id.msg_content) + " " + text(detail, R.id.datetime));
	}

	@Test
	public void anActivityPageLeadsToTheSignUpWhichTheServerStores() throws Exception {
		signIn("ann", "777777", 2);
		Intent start = new Intent().putExtra("activityId", 5L).putExtra("url", preview(5));
		ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class, start).setup().get();
		// Both the title and the single share-info entry must arrive before the loaded page and
		// the server count are checked.
		waitFor(() -> "亲子烘焙".equals(text(detail, R.id.tvTitle)) && DataCache.ActivityShareInfoCache.size() == 1);
		assertEquals(preview(5), loaded(detail, R.id.adv_webview));
		assertTrue(get(preview(5)).contains("已报名 0 人"));

		detail.findViewById(R.id.iv_cover_r).performClick();
		SuccessApplyActivity form = open(detail, SuccessApplyActivity.class);
		RadioGroup options = form.findViewById(R.id.option_group);
		// The form loads its options from the server, and two must arrive before the form is used.
		waitFor(() -> options.getChildCount() == 2);
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog goes with the answer
		form.findViewById(R.id.btn_ok).performClick();
		// An empty name or phone is refused with a toast before anything is sent.
		assertEquals("您输入的姓名或电话为空，请重新输入", ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_name, "安妮");
		type(form, R.id.et_phone, "13900000007");
		type(form, R.id.et_remarks, "两人");
		// The second option is picked, and its name appears as optionName in the stored row.
		options.getChildAt(1).performClick();
		form.findViewById(R.id.btn_ok).performClick();
		open(form, SuccessReturnActivity.class);
		waitFor(() -> !table("enrolls").isEmpty());
		JSONObject e = table("enrolls").getJSONObject(0);
		// The fields are joined with spaces so one assertion checks them all.
		assertEquals("安妮 13900000007 男 两人 下午场 7", e.getString("name") + " " + e.getString("mobile") + " " + e.getString("sex") + " "
				+ e.getString("remark") + " " + e.getString("optionName") + " " + e.getString("userId"));
		assertTrue(get(preview(5)).contains("已报名 1 人"));

		ActivityDetailActivity again = Robolectric.buildActivity(ActivityDetailActivity.class, start).setup().get();
		waitFor(() -> !again.findViewById(R.id.iv_cover_r).isClickable()); // 已报名：不能再报
	}

	@Test
	public void anActivityWithoutSignUpOrUnknownIsNotOpenForIt() throws Exception {
		signIn("ann", "777777", 2);
		Intent start = new Intent().putExtra("activityId", 6L).putExtra("url", preview(6));
		ActivityDetailActivity closed = Robolectric.buildActivity(ActivityDetailActivity.class, start).setup().get();
		// Activity 6 still loads its page, but its sign-up button never becomes clickable.
		waitFor(() -> !closed.findViewById(R.id.iv_cover_r).isClickable());
		assertEquals(preview(6), loaded(closed, R.id.adv_webview));
		// No url is given here. An id the server does not know closes the screen with a toast.
		ActivityDetailActivity unknown = Robolectric.buildActivity(ActivityDetailActivity.class, new Intent().putExtra("activityId", 99L)).setup().get();
		waitFor(unknown::isFinishing);
		assertEquals("活动不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void askingSomeoneToPayNeedsAPhoneAndAnUnpaidOrder() throws Exception {
		signIn("ann", "777777", 2);
		SomeoneToPayActivity paid = Robolectric.buildActivity(SomeoneToPayActivity.class, new Intent().putExtra("orderId", "O1")).setup().get();
		// The first click has no phone yet and is refused with a toast before any request.
		paid.findViewById(R.id.btn_confrim).performClick();
		assertEquals("代付人电话号码不能为空!", ShadowToast.getTextOfLatestToast());
		type(paid, R.id.et_phone_num, "13912345678");
		paid.findViewById(R.id.btn_confrim).performClick();
		waitFor(() -> "申请失败".equals(ShadowToast.getTextOfLatestToast())); // 已支付的订单

		SomeoneToPayActivity pay = Robolectric.buildActivity(SomeoneToPayActivity.class, new Intent().putExtra("orderId", "O0")).setup().get();
		type(pay, R.id.et_phone_num, "13912345678");
		type(pay, R.id.et_left_message, "帮我付一下");
		pay.findViewById(R.id.btn_confrim).performClick();
		waitFor(pay::isFinishing);
		assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
		// The result code 4001 is set before the screen finishes, for the screen that started it.
		assertEquals(4001, shadowOf(pay).getResultCode());
		JSONObject asked = table("payRequests").getJSONObject(0);
		assertEquals("O0 13912345678 帮我付一下", asked.getString("orderId") + " " + asked.getString("mobile") + " " + asked.getString("message"));
	}

	@Test
	public void theWebPagesBridgeOpensScreensAndSignsInBeforeReloading() throws Exception {
		// The tests start signed out, so the bridge calls needing a user go to the login screen
		// first.
		DataUtil.clearUserData(ctx);
		String page = preview(5);
		// The controller is kept so pause().resume() can be driven after signing in.
		ActivityController<TTShowWebViewActivity> c = Robolectric.buildActivity(TTShowWebViewActivity.class, new Intent().putExtra("url", page)).setup();
		TTShowWebViewActivity web = c.get();
		assertEquals(page, loaded(web, R.id.wv_webview));
		assertTrue(get(page).contains("亲子烘焙"));
		js(web, R.id.wv_webview, "showToast", "已复制");
		assertEquals("已复制", ShadowToast.getTextOfLatestToast());
		js(web, R.id.wv_webview, "toShopDetail", "301");
		// The shop id is passed as the string "301" and arrives as the long extra 301.
		assertEquals(301L, next(web).getLongExtra("shopId", 0));
		js(web, R.id.wv_webview, "toGrouponDetail", 502L);
		assertEquals(502L, next(web).getLongExtra("groupId", 0));
		js(web, R.id.wv_webview, "buyGroupon", "1", "502", "0", "0");
		assertEquals(LoginActivityNew2.class.getName(), next(web).getComponent().getClassName()); // 未登录先登录

		js(web, R.id.wv_webview, "toLogin", page);
		assertEquals(LoginActivityNew2.class.getName(), next(web).getComponent().getClassName());
		signIn("staff", "123456", 2);
		// Resuming after sign-in reloads the page with the ticket added. The preview URL already
		// has "?id=5", so the new parameters follow "&".
		c.pause().resume();
		assertEquals(page + "&source=android&TGC=" + DataCache.UserDataCache.get(0).getTGC(), loaded(web, R.id.wv_webview));
		js(web, R.id.wv_webview, "buyGroupon", "2", "502", "0", "0");
		// Buying while signed in waits for the server before the settle screen starts, so the test
		// polls for it.
		waitFor(() -> shadowOf(web).peekNextStartedActivity() != null);
		assertEquals(ShoppingCartSettleAccountActivity.class.getName(), next(web).getComponent().getClassName());
		js(web, R.id.wv_webview, "closeCurrentPage");
		assertTrue(web.isFinishing());

		// An empty url finishes the screen at once with a toast.
		assertTrue(Robolectric.buildActivity(TTShowWebViewActivity.class, new Intent().putExtra("url", "")).setup().get().isFinishing());
		assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anAdvertisingPageAsksForSignInAndReloadsWithTheTicket() throws Exception {
		DataUtil.clearUserData(ctx);
		String page = preview(5);
		ActivityController<AdveringWebviewActivity> c = Robolectric.buildActivity(AdveringWebviewActivity.class,
				new Intent().putExtra("params", page).putExtra("adDis", "亲子烘焙")).setup();
		AdveringWebviewActivity adv = c.get();
		assertEquals("亲子烘焙 " + page, text(adv, R.id.tvTitle) + " " + loaded(adv, R.id.adv_webview));
		// The login call's argument here is "back=" plus the page.
		js(adv, R.id.adv_webview, "toLogin", "back=" + page);
		assertEquals(LoginActivityNew2.class.getName(), next(adv).getComponent().getClassName());
		signIn("ann", "777777", 2);
		c.pause().resume();
		// Unlike the plain web screen, the advertising screen also appends a mall parameter after
		// the ticket.
		assertEquals(page + "&source=android&TGC=" + DataCache.UserDataCache.get(0).getTGC() + "&mall=2", loaded(adv, R.id.adv_webview));
	}
}
