/*
 * Before each test, starts a fresh server on a free port and stores its address as all three
 * server addresses the app reads. It also supplies a handler whose latest message await collects.
 * waitFor sleeps and idles the main looper in rounds, so replies posted from worker threads get
 * delivered. signIn sets the mall both in prefs and in Constants before logging in.
 */
package com.belmetia.mallmanagement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ServerIpUtil;

import java.util.function.BooleanSupplier;

import mallserver.MallServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Starts the replacement server for each test and points the stored server address at it. */
public abstract class ServerTestBase {
	protected final Context ctx = RuntimeEnvironment.getApplication();
	protected MallServer server;
	private Message reply;

	/** A handler that keeps the last message it got, for await(). */
	protected final ServerConnectionHandler handler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			// A copy is kept because the looper recycles the original message after dispatch.
			reply = Message.obtain(msg);
		}
	};

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port.
		server = new MallServer().start(0);
		ctx.getSharedPreferences("url", 0).edit().putString("SERVER_IP", server.url()).putString("WIFI_IP", server.url())
				.putString("SOCKET_IP", mallserver.ChatApi.socketUrl()).commit();
		// Runs after the commit, so it reads the addresses just stored.
		ServerIpUtil.getServerIp();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** The next message handler gets. */
	protected Message await() throws InterruptedException {
		// Taking the message clears it, so the next call waits for a new one; a message that
		// arrived before the call is still returned.
		waitFor(() -> reply != null);
		Message m = reply;
		reply = null;
		return m;
	}

	/** Signs in as a user of stubs/mallserver/data/account.json with the given mall chosen. */
	protected void signIn(String user, String password, int mall) throws InterruptedException {
		ctx.getSharedPreferences("account_info", 0).edit().putInt("mall", mall).commit();
		// Setting both the pref and the static means the mall is in place wherever the code reads
		// it.
		com.belmetia.mallmanagement.config.Constants.mallId = mall;
		HttpUtil.requestLoginNew(ctx, user, password, handler);
		assertEquals(11, await().what);
	}

	/** Runs the main looper until cond holds (answers arrive from worker threads). */
	public static void waitFor(BooleanSupplier cond) throws InterruptedException {
		// At most 1200 rounds of 25 ms, about 30 s, then one final check before failing.
		for (int i = 0; i < 1200 && !cond.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!cond.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}
}
