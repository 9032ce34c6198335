/*
 * Checks the sign-in page end to end. The launcher's intent opens LoginActivity, whose WebView
 * loads the backend's login address. post() submits the form directly over HTTP and returns the
 * redirect. The test passes the redirect address to the page's WebViewClient, as a browser would.
 * A wrong password leaves the page as it is, while a redirect stores the token and uid and opens
 * main.
 */
package com.lanvaro.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvaro.cloud.AppTestBase;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.http.Session;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.Backend;

public class LoginActivityTest extends AppTestBase {

	/** Posts the stand-in's sign-in form as the page would; the address it redirects to, or null. */
	private static String post(String user, String password, StringBuilder page) throws Exception {
		// Redirects are not followed, so the Location header stays readable.
		HttpURLConnection conn = (HttpURLConnection) new URL(Backend.BASE + "/login").openConnection();
		conn.setInstanceFollowRedirects(false);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(("user=" + user + "&password=" + password).getBytes(StandardCharsets.UTF_8));
		}
		String location = conn.getHeaderField("Location");
		// Without a redirect the answer is the page itself, and its body is appended to page for
		// the caller to inspect.
		if (location == null) {
			page.append(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		}
		conn.disconnect();
		return location;
	}

	@Test
	public void signInOnThePageKeepsTokenAndUidAndOpensMain() throws Exception {
		Session session = Session.get(context);
		session.setFirst(true);
		Intent intent = LauncherActivityTest.launch();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		WebView web = login.findViewById(R.id.web_login);
		assertEquals(Backend.BASE + "/login", shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();

		// a wrong password: the stand-in answers the page again with its message, no redirect
		StringBuilder page = new StringBuilder();
		// A wrong password gets no redirect; the returned page carries the error message.
		assertNull(post("wangfang", "123456", page));
		assertTrue(page.toString().contains("用户名或密码错误"));
		// Loading the login address again is left to the WebView, and nothing is stored.
		assertFalse(client.shouldOverrideUrlLoading(web, Backend.BASE + "/login"));
		assertFalse(login.isFinishing());
		assertEquals("", session.getToken());

		String success = post("wangfang", "wf2014", page);
		// The redirect is taken over by the client, which saves the uid and token; the backend's
		// session for that token belongs to user 1003.
		assertTrue(client.shouldOverrideUrlLoading(web, success));
		assertEquals("1003", session.getUid());
		assertEquals(1003, backend.session(session.getToken()).uid());
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}
}
