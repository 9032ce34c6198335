/*
 * Checks where the launcher sends the user, depending on the session. launch() builds the
 * launcher, waits for it to finish and returns the intent it started. A first launch goes to the
 * intro. Later launches go to sign-in or main depending on the token. A rejected token is cleared,
 * while other server errors only show a toast. restart() replaces the backend with one whose URL
 * request fails.
 */
package com.lanvaro.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lanvaro.cloud.AppTestBase;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.http.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.Backend.Failure;

public class LauncherActivityTest extends AppTestBase {

	/** Launches the app and returns the screen it went on to. */
	public static Intent launch() {
		// Waits for finishing, because the launcher decides where to go only after its request
		// returns.
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		waitFor(launcher::isFinishing);
		return shadowOf(launcher).getNextStartedActivity();
	}

	@Test
	public void firstLaunchShowsTheIntroThenSignInOrMainByToken() throws Exception {
		Session session = Session.get(context);
		Intent intro = launch();
		assertEquals(AppIndexActivity.class.getName(), intro.getComponent().getClassName());
		// The sign-in address is taken from the backend's reply and kept in the session.
		assertEquals(Backend.BASE + "/login", session.getLogin_url());
		AppIndexActivity index = Robolectric.buildActivity(AppIndexActivity.class, intro).setup().get();
		index.findViewById(R.id.bt_start).performClick();
		Intent login = shadowOf(index).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("first", false));

		// The second launch skips the intro and, with no token, goes to sign-in, still marked as
		// first.
		login = launch();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("first", false));
		signIn();
		assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void unauthorizedClearsTheTokenOtherErrorsOnlyToast() throws Exception {
		Session session = Session.get(context);
		// setFirst(true) sets the state in which launch skips the intro, as the second launch
		// above does.
		session.setFirst(true);
		session.setToken("0badc0de");
		// The backend rejects this token, so the launcher clears it, shows the sign-in-again toast
		// and goes to sign-in.
		Intent login = launch();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("", session.getToken());
		assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
		// the sign-in page still gets its address, now asked without the token
		WebView web = Robolectric.buildActivity(LoginActivity.class, login).setup().get().findViewById(R.id.web_login);
		waitFor(() -> (Backend.BASE + "/login").equals(shadowOf(web).getLastLoadedUrl()));

		// A 500 reply only shows its message; the launcher stays open and does not move on.
		restart(500, "服务器维护中");
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		waitFor(() -> "服务器维护中".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(launcher.isFinishing());
	}

	/** A backend whose api/geturl fails with code and msg. */
	private void restart(int code, String msg) throws Exception {
		backend.stop();
		backend = new Backend(b -> b.handleOpen("api/geturl", req -> {
			throw new Failure(code, msg);
		})).start();
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
	}
}
