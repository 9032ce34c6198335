/*
 * Builds each screen from the intent the previous one started, read with getNextStartedActivity,
 * so every step relies on the one before having launched its successor. Sign-in happens outside
 * the WebView: the form is posted over HTTP, and the redirect address is handed to the page's
 * WebViewClient as if the page were navigating there. The network provider is enabled up front, a
 * fix is fed once the main screen is up, and the run waits for the city name before dismissing a
 * dialog and visiting the pages.
 */
package com.lanvaro.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;

import com.lanvaro.cloud.activity.AppIndexActivity;
import com.lanvaro.cloud.activity.LauncherActivity;
import com.lanvaro.cloud.activity.LoginActivity;
import com.lanvaro.cloud.activity.MainActivity;
import com.lanvaro.cloud.activity.MainActivityTest;
import com.lanvaro.cloud.fragment.ArroundSellerFragmentTest.BeijingGeocoder;
import com.lanvaro.cloud.http.Session;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Backend;

/**
 * The start command (README, "Start"): the app as its host runs it. Starts the backend stand-in,
 * runs LauncherActivity under Robolectric on a first launch, goes through the intro, signs in as
 * USER on the stand-in's sign-in page, and opens every page of the main screen, writing a
 * screenshot of each screen to target/screens/. Not a test: run it with {@code mvn -B -Pstart test}.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = BeijingGeocoder.class)
public class StartApp extends AppTestBase {

	/**
	 * Must be an account the Backend accepts. Otherwise submit throws.
	 */
	static final String USER = "zhangwei";
	static final String PASSWORD = "123456";
	/**
	 * Used only in screenshot names, and indexed in the same order as the rows tapped, 0 to 4.
	 */
	static final String[] PAGES = { "sales", "todo", "nearby", "suppliers", "settings" };

	/**
	 * Relative to the working directory of the test run. Files from an earlier run are
	 * overwritten.
	 */
	private final File dir = new File("target/screens");

	@Test
	public void start() throws Exception {
		dir.mkdirs();
		LocationManager location = context.getSystemService(LocationManager.class);
		// Makes LocationUtils choose the network provider. With no provider enabled, the location
		// request fails straight away.
		shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

		// setup() takes the activity through create, start and resume.
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		shot(launcher.getWindow().getDecorView(), "1-launch");
		// Idles the main looper until the launcher finishes itself.
		waitFor(launcher::isFinishing);

		AppIndexActivity intro = Robolectric.buildActivity(AppIndexActivity.class,
				shadowOf(launcher).getNextStartedActivity()).setup().get();
		shot(intro.getWindow().getDecorView(), "2-intro");
		// The click starts the intent that is picked up as the next started activity below.
		intro.findViewById(R.id.bt_start).performClick();

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				shadowOf(intro).getNextStartedActivity()).setup().get();
		// Robolectric's WebView draws no page: the sign-in screen shows empty
		shot(login.getWindow().getDecorView(), "3-sign-in");
		WebView web = login.findViewById(R.id.web_login);
		// The form is posted to the address the page loaded. The redirect target is then given to
		// the WebViewClient as the next navigation.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, submit(shadowOf(web).getLastLoadedUrl()));

		MainActivity main = MainActivityTest.start(shadowOf(login).getNextStartedActivity());
		locateInBeijing(location);
		// LocationUtils sets the city name only after geocoding yields a locality, so this waits
		// for the whole location path. Geocoder lookups go through the shadow named in @Config.
		waitFor(() -> Session.get(context).getCityName() != null);
		waitForRequests();
		// Any dialog shown by now is treated as the upgrade prompt, captured, and dismissed with
		// its negative button.
		AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
		if (upgrade != null) {
			shot(upgrade.getWindow().getDecorView(), "4-upgrade");
			upgrade.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		}
		MainActivityTest.slide(main);
		shot(main.getWindow().getDecorView(), "5-main-pane");
		for (int i = 0; i < PAGES.length; i++) {
			// Tapping row i and sliding again shows page i. For i = 2 this saves
			// 8-page-nearby.png.
			MainActivityTest.tapRow(main, i);
			// Waits for the page's requests and their replies, so the screenshot shows loaded
			// content.
			waitForRequests();
			MainActivityTest.slide(main);
			shot(main.getWindow().getDecorView(), (6 + i) + "-page-" + PAGES[i]);
		}
		System.out.println("signed in as " + USER + "; screenshots in " + dir.getAbsolutePath());
	}

	/** Fills in and posts the sign-in form of the page at url; the address the page goes to. */
	private static String submit(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed, so the Location header can be returned as the page's next
		// address.
		conn.setInstanceFollowRedirects(false);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(("user=" + URLEncoder.encode(USER, "UTF-8") + "&password=" + URLEncoder.encode(PASSWORD, "UTF-8"))
					.getBytes(StandardCharsets.UTF_8));
		}
		String location = conn.getHeaderField("Location");
		conn.disconnect();
		// A reply without a redirect means the sign-in was refused.
		if (location == null) {
			throw new IllegalStateException("sign-in refused for " + USER + " on " + Backend.BASE);
		}
		return location;
	}

	private void shot(View root, String name) throws Exception {
		// Sized to the root view as laid out. At w360dp-h640dp-xhdpi a full-screen window is 720
		// by 1280 pixels. A root view not yet laid out has zero size, and createBitmap rejects
		// that.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// Native graphics mode makes this draw real pixels into the bitmap.
		root.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
