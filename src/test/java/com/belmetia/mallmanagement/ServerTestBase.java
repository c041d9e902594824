package com.belmetia.mallmanagement;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belmetia.mallmanagement.utils.ServerIpUtil;

import java.util.function.BooleanSupplier;

import mallserver.MallServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Starts the replacement server for each test and points the stored server address at it. */
public abstract class ServerTestBase {
	protected MallServer server;

	@Before
	public void startServer() throws Exception {
		server = new MallServer().start(0);
		RuntimeEnvironment.getApplication().getSharedPreferences("url", 0).edit().putString("SERVER_IP", server.url()).putString("WIFI_IP", server.url()).commit();
		ServerIpUtil.getServerIp();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** Runs the main looper until cond holds (answers arrive from worker threads). */
	public static void waitFor(BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!cond.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}
}
