/*
 * Base of every app test: before each test it makes sure one backend replacement runs for the
 * whole JVM and points the app at it through system properties. waitUntil is the single way tests
 * wait, and it steps the main looper between checks so that results from background threads reach
 * the UI. register and login create users the way the app does. replyWith swaps in a server with a
 * fixed reply for failure cases, and next follows the activity that a screen started.
 */
package com.edu.logistics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import com.edu.logistics.ui.activity.LoginActivity;
import com.edu.logistics.util.HttpUtil;
import com.edu.logistics.util.LoginUtil;
import com.edu.logistics.util.MD5Util;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app under Robolectric against the backend replacement on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Shared by all tests in the JVM and never stopped; port 0 lets the system pick a free port.
	 */
	protected static BackendServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = BackendServer.start(0);
		}
		// Set before every test, which also undoes an earlier test's replyWith.
		System.setProperty("logistics.server", server.url());
		// Universal Image Loader fetches some images itself: the JVM's http proxy leads it to the backend
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Lets background threads and the main looper run until the condition holds. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first lets posted work run before the check; the deadline is checked only
			// after a false check, so a condition met at the last moment still passes.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// The short sleep gives background threads time to finish their requests.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Counter for newPhone; the first call returns 13900000001, and synchronized keeps the numbers
	 * unique across threads.
	 */
	private static long lastPhone = 13900000000L;

	/** A phone number that no test has registered yet. */
	protected static synchronized String newPhone() {
		return String.valueOf(++lastPhone);
	}

	/** Registers the phone on the backend as the register screen does; returns the request's params. */
	protected static Map<String, String> register(String phone, String password) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		// The code request must come first, because it makes the backend record the code that
		// lastSmsCode returns.
		HttpUtil.doGet("http://www.freight.example/regVCode.json", params);
		params.put("userpassword", MD5Util.convert(password));
		params.put("smsVCode", server.lastSmsCode(phone));
		HttpUtil.doPost("http://www.freight.example/app/goodsOwer/register.htm", params);
		return params;
	}

	/** A new user, registered and logged in as the app does it; returns the user id. */
	protected static String login() throws Exception {
		String phone = newPhone();
		register(phone, "secret1");
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The login screen finishing marks the end of the login, after which the app holds the
		// user id.
		LoginUtil.doLogin(true, phone, "secret1", screen);
		waitUntil(screen::isFinishing);
		return MyApplication.getLoginUserId();
	}

	private static HttpServer replies;
	/**
	 * Volatile because the server thread reads it while a test may change it.
	 */
	private static volatile String reply;
	/** How many requests the server of replyWith has answered. */
	protected static final AtomicInteger replied = new AtomicInteger();

	/** Until the next test, every request gets the body as a 200 reply, as an error page or an empty reply comes. */
	protected static void replyWith(String body) throws IOException {
		reply = body;
		if (replies == null) {
			replies = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			replies.createContext("/", ex -> {
				replied.incrementAndGet();
				byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
				// A length of -1 tells HttpServer to send no body, which is how an empty reply
				// goes out; 0 would mean a chunked body.
				ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
				ex.getResponseBody().write(bytes);
				ex.close();
			});
			replies.start();
		}
		System.setProperty("logistics.server", "http://127.0.0.1:" + replies.getAddress().getPort());
	}

	/** The activity that the given one started last, built and shown. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// Consumes the started intent, so a second call sees the next one; the new activity is
		// built from that intent so its extras reach it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("started " + intent, intent != null
				&& type.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
