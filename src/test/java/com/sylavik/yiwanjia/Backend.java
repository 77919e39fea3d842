package com.sylavik.yiwanjia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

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

	/** The app's OkHttp client, which OkHttpClientManager keeps to itself. */
	public static OkHttpClient client() throws Exception {
		Field client = OkHttpClientManager.class.getDeclaredField("mOkHttpClient");
		client.setAccessible(true);
		return (OkHttpClient) client.get(OkHttpClientManager.getInstance(null));
	}

	/** Runs the main looper until every request that the app has sent has its answer handled. */
	public static void waitForAnswers() throws Exception {
		Dispatcher calls = client().getDispatcher();
		waitFor(() -> {
			if (calls.getRunningCallCount() + calls.getQueuedCallCount() > 0) {
				return false;
			}
			// an answer is handed to the main looper before its call ends
			shadowOf(Looper.getMainLooper()).idle();
			return calls.getRunningCallCount() + calls.getQueuedCallCount() == 0;
		});
	}

	/** A test's steps, which may throw. */
	public interface Steps {
		void run() throws Exception;
	}

	/** Runs the steps while every request to that route waits for its answer, then lets them go. */
	public static void whileHeld(String route, Steps steps) throws Exception {
		CountDownLatch held = new CountDownLatch(1);
		Interceptor hold = chain -> {
			try {
				if (chain.request().urlString().endsWith(route)) {
					held.await();
				}
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			return chain.proceed(chain.request());
		};
		client().interceptors().add(hold);
		try {
			steps.run();
		} finally {
			held.countDown();
			client().interceptors().remove(hold);
		}
		waitForAnswers();
	}
}
