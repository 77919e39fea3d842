package com.sylavik.yiwanjia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;

import java.util.concurrent.Callable;

import backend.MallServer;

/**
 * Test helper: the backend stand-in on a free loopback port, pointed at by ServersPort, and a wait
 * that runs the main looper until the app's answer has arrived.
 */
public class Backend {

	public static MallServer start() throws Exception {
		MallServer server = MallServer.start(0);
		ServersPort.getInstance().port_serve_web = server.baseUrl();
		ServersPort.getInstance().port_weather = server.baseUrl().replace("mall/", "");
		Save_Value_Static.USER_INFO.isLogin = false;
		return server;
	}

	/** Marks the seeded user with that id as logged in, as LoginActivity leaves it. */
	public static void loginAs(MallServer server, String userId) {
		String ticket = "test-ticket-" + userId;
		server.tickets.put(ticket, userId);
		Save_Value_Static.USER_INFO.isLogin = true;
		Save_Value_Static.USER_INFO.TICKET = ticket;
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			Thread.sleep(10);
		}
	}
}
