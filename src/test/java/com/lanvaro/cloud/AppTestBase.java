/*
 * Before each test: a running Backend, plain HTTP proxied to its port, a cleared Session instance
 * field and the Robolectric application context. After each test: no request still running and
 * every reply delivered. Replies from background HTTP threads are only handled when the main
 * looper is idled, so subclasses drive it through waitFor and waitForRequests. Helpers sign in
 * over raw HTTP, feed a location fix, check a log-out and record listener callbacks.
 */
package com.lanvaro.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;

import com.lanvaro.cloud.activity.LoginActivity;
import com.lanvaro.cloud.http.ApiRequestListener;
import com.lanvaro.cloud.http.AppApi;
import com.lanvaro.cloud.http.Session;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Backend;

/**
 * Starts the backend stand-in for each test, points the app's HTTP at it through the JVM proxy
 * settings and gives a fresh Session.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Backend backend;
	protected Context context;

	@Before
	public void startBackend() throws Exception {
		backend = new Backend().start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		// Sets Session's static mInstance to null by reflection, so no Session object from an
		// earlier test stays held there.
		Field instance = Session.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopBackend() {
		try {
			// No request may outlive its test: a reply posted after the test would run on the next
			// test's main looper and show its toasts, dialogs and screens there.
			waitForRequests();
		} finally {
			// The Backend is stopped even if waiting for requests times out.
			backend.stop();
		}
	}

	/** Waits until no request is running and its reply has been handled on the main looper. */
	protected static void waitForRequests() {
		// A request counts as running while any thread named HttpUtils is alive. After the last
		// one ends, one more idle runs the reply it posted.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "HttpUtils".equals(t.getName())));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signs in through the stand-in's sign-in form and keeps the token and uid in the Session. */
	protected void signIn(String user, String password) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(Backend.BASE + "/login").openConnection();
		// Redirects are not followed, so the Location header carrying token and uid can be read.
		conn.setInstanceFollowRedirects(false);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(("user=" + URLEncoder.encode(user, "UTF-8") + "&password="
					+ URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		// The reply must be a redirect. Without a Location header, location is null and the
		// replaceAll below throws.
		String location = conn.getHeaderField("Location");
		conn.disconnect();
		Session session = Session.get(context);
		// Keeps the query value after token=. From ".../done?token=abc&uid=7" this gives token
		// "abc" and uid "7". A header with no match is stored unchanged, since replaceAll returns
		// its input when nothing matches.
		session.setToken(location.replaceAll(".*[?&]token=([^&]*).*", "$1"));
		session.setUid(location.replaceAll(".*[?&]uid=([^&]*).*", "$1"));
	}

	protected void signIn() throws Exception {
		signIn("zhangwei", "123456");
	}

	/** Runs the main looper until the condition holds (background HTTP replies are posted to it). */
	protected static void waitFor(BooleanSupplier condition) {
		// At most 500 rounds of idle plus a 20 ms sleep, about ten seconds plus idle time. The
		// sleep gives background threads time to post their replies.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (!condition.getAsBoolean()) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}
		// Checked once more after the last round, so a condition met on that round still passes.
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	/** The rows of a pull-to-refresh list, whose row 0 is its refresh header. */
	protected static int rows(ListView lv) {
		// Header views, such as the refresh header, are not counted as rows.
		return lv.getCount() - lv.getHeaderViewsCount();
	}

	/** Gives the location manager a network fix in the centre of Beijing. */
	public static void locateInBeijing(LocationManager manager) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.9087);
		fix.setLongitude(116.3975);
		fix.setTime(System.currentTimeMillis());
		// Stamped with the current wall-clock time and elapsed-realtime, so the fix carries
		// present times.
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// Delivered to listeners registered with the shadow manager, such as a pending
		// requestSingleUpdate.
		shadowOf(manager).simulateLocation(fix);
	}

	/** A log-out: the screen closed and opened sign-in with "first". */
	protected static void assertSignInOpened(Activity main) {
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("first", false));
		// Also requires the main screen to have called finish().
		assertTrue(main.isFinishing());
	}

	/** Records what an ApiRequestListener receives. */
	public static class Replies implements ApiRequestListener {
		public final List<Object> successes = new ArrayList<>();
		public final List<Object> errors = new ArrayList<>();
		/**
		 * Filled together with errors, so index i of each belongs to the same call. successes
		 * keeps only the object, not the action.
		 */
		public final List<AppApi.Action> errorActions = new ArrayList<>();

		@Override
		public void onSuccess(AppApi.Action action, Object object) {
			successes.add(object);
		}

		@Override
		public void onError(AppApi.Action action, Object object) {
			errorActions.add(action);
			errors.add(object);
		}

		public boolean any() {
			// True once any callback has arrived, success or error.
			return !successes.isEmpty() || !errors.isEmpty();
		}
	}
}
