package com.FENRIRIA.client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import app.user.UserSession;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

import standin.WordServer;

/**
 * Starts the server stand-in for each test, points the app at it, and waits for background
 * tasks while running the main looper.
 */
public abstract class TestSupport {

	protected static WordServer server;

	@Before
	public void startServer() {
		server = WordServer.start(0, "공지 내용");
		System.setProperty("app.server", server.url());
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("app.server");
	}

	/** Posts a form to the server stand-in, as the app's tasks do, and returns its JSON answer. */
	public static JSONObject post(String path, String... fields) {
		try {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < fields.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(server.url() + path).openConnection();
			conn.setDoOutput(true);
			conn.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
			return new JSONObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Signs a new user in on the server and stores the session, as the Kakao login does. */
	public static JSONObject signIn(String token) {
		try {
			JSONObject user = post("/kakao_login.php", "token", token).getJSONArray("login").getJSONObject(0);
			UserSession session = new UserSession(RuntimeEnvironment.getApplication());
			session.setUserNo(user.getString("userNo"));
			session.setLoginKey(user.getString("loginKey"));
			return user;
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** Calls a page bridge method the way the page script does. */
	public static void callBridge(WebView webView, String bridge, String method, String argument) {
		try {
			Object target = shadowOf(webView).getJavascriptInterface(bridge);
			Method call = target.getClass().getMethod(method, String.class);
			call.setAccessible(true);
			call.invoke(target, argument);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
