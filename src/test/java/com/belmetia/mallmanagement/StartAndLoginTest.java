/*
 * Covers app start and the login request. onCreate builds the URL constants from the stored
 * SERVER_IP. requestLoginNew reports success as what 11, with the user cached in memory and in
 * prefs, a refusal as what 2 with the server's text, and a network failure as what 1 when the
 * server is gone.
 */
package com.belmetia.mallmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Message;

import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.utils.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest extends ServerTestBase {

	@Test
	public void appStartBuildsEveryUrlFromTheStoredServerAddress() {
		ElectricApp app = (ElectricApp) RuntimeEnvironment.getApplication();
		app.getSharedPreferences("url", Context.MODE_PRIVATE).edit().putString("SERVER_IP", "http://127.0.0.1:1").commit();
		// Robolectric has already created the application, so onCreate is called again after the
		// new address is written.
		app.onCreate();
		assertEquals("http://127.0.0.1:1/OCC_SSO_Web/mobile.htm?", Constants.LOGIN_URL);
		assertTrue(Constants.GET_ITEM_DETAILS_URL.startsWith("http://127.0.0.1:1/"));
		assertTrue(ElectricApp.getInstance() == app);
	}

	@Test
	public void rightPasswordSignsInAndStoresTheUser() throws Exception {
		HttpUtil.requestLoginNew(ctx, "staff", "123456", handler);
		assertEquals(11, await().what);
		assertEquals(42L, Constants.userId);
		assertEquals("小王", Constants.nickName);
		// The user record cached at index 0 holds the type and a TGC- ticket from the server.
		assertEquals("1", DataCache.UserDataCache.get(0).getUsertype());
		assertTrue(DataCache.UserDataCache.get(0).getTGC().startsWith("TGC-"));
		assertEquals("42", ctx.getSharedPreferences("account_info", 0).getString("userId", null));
		assertEquals("小王", ctx.getSharedPreferences("profile", 0).getString("nickname", null));
	}

	@Test
	public void wrongPasswordReachesTheHandlerAsTheServersRefusal() throws Exception {
		HttpUtil.requestLoginNew(ctx, "staff", "bad", handler);
		Message reply = await();
		assertEquals(2, reply.what);
		assertEquals("密码错误", reply.obj);
	}

	@Test
	public void unreachableServerIsANetworkFailure() throws Exception {
		server.stop();
		// Cleared so that stopServer in the base class skips the server that is already stopped.
		server = null;
		HttpUtil.requestLoginNew(ctx, "staff", "123456", handler);
		assertEquals(1, await().what);
	}
}
