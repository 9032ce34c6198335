/*
 * Robolectric tests for the main screen: the static helpers start it from the launcher's intent,
 * find the one visible page fragment, tap navigation rows and let the sliding pane settle by
 * idling the main looper and drawing the window. Other test classes call these helpers, so they
 * must not rely on test-local state. The tests check navigation to every page and sign-out,
 * recreation, the two-step back press, and the start-up work: city lookup, the upgrade dialog and
 * the crash log upload over Wi-Fi. Every test signs in before starting main.
 */
package com.lanvaro.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.duoduo.utils.AppUtils;
import com.google.gson.JsonObject;
import com.lanvaro.cloud.AppTestBase;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.fragment.ArroundSellerFragment;
import com.lanvaro.cloud.fragment.ArroundSellerFragmentTest.BeijingGeocoder;
import com.lanvaro.cloud.fragment.SalesPerformanceFragment;
import com.lanvaro.cloud.fragment.SetupFragment;
import com.lanvaro.cloud.fragment.SupplierFragment;
import com.lanvaro.cloud.fragment.TodoFragment;
import com.lanvaro.cloud.http.Session;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

	/** Launched after the intro was shown (sign in first): the main screen the launcher opens. */
	public static MainActivity startMain() {
		Session.get(RuntimeEnvironment.getApplication()).setFirst(true);
		// Main is built from the intent the launcher test helper returns rather than from a
		// hand-made one, so it gets the same extras a real launch gives it.
		return start(LauncherActivityTest.launch());
	}

	public static MainActivity start(Intent intent) {
		// started by a tap: the window is in touch mode
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
		// setup() drives the activity through create, start, resume and visible, so views and the
		// first page exist on return.
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** The page not hidden in the content frame. */
	public static Fragment shown(MainActivity main) {
		Fragment shown = null;
		// Null entries are skipped because the support fragment manager's list can hold nulls. The
		// assert fails if more than one fragment is visible. If none is visible, null is returned
		// and callers calling getClass() on it will throw.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f != null && !f.isHidden()) {
				assertTrue(shown == null);
				shown = f;
			}
		}
		return shown;
	}

	public static void tapRow(MainActivity main, int position) {
		ListView navi = main.findViewById(R.id.lv_navi);
		// The row view is built fresh from the adapter rather than taken from the laid-out list,
		// so any position can be tapped whether or not it is on screen. Position doubles as the
		// item id.
		navi.performItemClick(navi.getAdapter().getView(position, null, navi), position, position);
		// The page switch the click commits runs now, so shown() sees the new fragment before
		// slide() moves the pane.
		main.getSupportFragmentManager().executePendingTransactions();
		slide(main);
	}

	/** Lets the pane finish sliding: its animation moves when the screen is drawn. */
	public static void slide(MainActivity main) {
		// Advancing the looper clock by a second lets the time-based slide reach its end. The
		// window is then drawn twice onto a scratch bitmap of its own size, and the final idle
		// runs whatever the draws posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View decor = main.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		decor.draw(canvas);
		decor.draw(canvas);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void paneListsTheSixRowsEachOpensItsPageAndExitSignsOut() throws Exception {
		signIn();
		MainActivity main = startMain();
		SlidingPaneLayout pane = main.findViewById(R.id.sliding_pane_layout);
		ListView navi = main.findViewById(R.id.lv_navi);
		assertTrue(pane.isOpen());
		String[] rows = new String[navi.getCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = ((TextView) navi.getAdapter().getView(i, null, navi)).getText().toString();
		}
		// The six rows in order: sales performance, to-do, nearby sellers, supplier, settings and
		// exit. Their indexes are the positions that tapRow takes.
		assertEquals(Arrays.asList("销售业绩", "待办事项", "周边同行", "供应商", "设置", "退出"), Arrays.asList(rows));
		assertEquals(SalesPerformanceFragment.class, shown(main).getClass());

		// Indexed by row position. Entry 5 is never asserted, because row 5 signs out instead of
		// opening a page.
		Class<?>[] pages = { SalesPerformanceFragment.class, TodoFragment.class, ArroundSellerFragment.class,
				SupplierFragment.class, SetupFragment.class, SalesPerformanceFragment.class };
		// Tapping rows 1 to 4 and then 0 makes every tap change the page, and it ends back on the
		// first page. The pane is reopened each time because every tap closes it.
		for (int i : new int[] { 1, 2, 3, 4, 0 }) {
			pane.openPane();
			tapRow(main, i);
			assertEquals(pages[i], shown(main).getClass());
			assertFalse(pane.isOpen());
		}

		tapRow(main, 5);
		// Exit clears the stored token to an empty string.
		assertEquals("", Session.get(context).getToken());
		assertSignInOpened(main);
	}

	@Test
	public void aRecreatedMainShowsOnlyItsOnePage() throws Exception {
		signIn();
		Session.get(context).setFirst(true);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				LauncherActivityTest.launch()).setup();
		// Recreating restores the saved fragments. shown() asserts that a second, fresh page did
		// not also become visible.
		controller.recreate();
		assertEquals(SalesPerformanceFragment.class, shown(controller.get()).getClass());
	}

	@Test
	public void backOpensThePaneThenAsksForASecondPress() throws Exception {
		signIn();
		MainActivity main = startMain();
		SlidingPaneLayout pane = main.findViewById(R.id.sliding_pane_layout);
		// Opening settings leaves a non-first page shown with the pane closed, the state in which
		// back first reopens the pane.
		tapRow(main, 4);
		// the emulated clock starts near 0: let it read a real time, as the exit check compares with 0
		ShadowSystemClock.advanceBy(Duration.ofHours(1));
		// With the pane closed, the first back press only opens it. The second press, with the
		// pane open, shows the exit hint without finishing.
		main.onBackPressed();
		slide(main);
		assertTrue(pane.isOpen());
		main.onBackPressed();
		assertEquals(main.getString(R.string.exit_info), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// a second press within 2 s would end the process (System.exit)
	}

	@Test
	@Config(shadows = BeijingGeocoder.class)
	public void startOffersTheUpgradeSetsTheCityAndUploadsTheCrashLogOnWifi() throws Exception {
		ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
		// An active, connected Wi-Fi network is set, so the crash log upload at start-up has the
		// connection it waits for.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The log is written before main starts, so start-up finds it in the app's file storage
		// path.
		File crash = new File(AppUtils.getPath(context, AppUtils.StorageFile.file) + "crash.log");
		Files.write(crash.toPath(), "java.lang.NullPointerException\n\tat MainActivity".getBytes("UTF-8"));
		LocationManager manager = context.getSystemService(LocationManager.class);
		// Enabling the network provider lets the location request be answered. locateInBeijing
		// then delivers a fix, which the BeijingGeocoder shadow turns into the city id the session
		// is expected to store.
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

		signIn();
		MainActivity main = startMain();
		locateInBeijing(manager);
		Session session = Session.get(context);
		waitFor(() -> "110100".equals(session.getCityId()));

		// The upgrade dialog appears asynchronously. Its title is the app string, and its message
		// is the version description from the backend's core.json seed.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		JsonObject version = backend.seed("core.json").getAsJsonObject("version");
		assertEquals(main.getString(R.string.upgrade_title), shadowOf(dialog).getTitle().toString());
		assertEquals(version.get("versionDescript").getAsString(), shadowOf(dialog).getMessage().toString());
		// Accepting the upgrade starts an ACTION_VIEW intent on the version's url; idling the
		// looper lets the click's work run first.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(version.get("url").getAsString(), download.getDataString());

		// The backend records each upload in start.json's logs array. Exactly one is expected,
		// holding the file content keyed by file name and the device info as traceinfo.
		waitFor(() -> backend.seed("start.json").getAsJsonArray("logs").size() == 1);
		JsonObject logs = backend.seed("start.json").getAsJsonArray("logs").get(0).getAsJsonObject();
		assertEquals("java.lang.NullPointerException\n\tat MainActivity",
				logs.getAsJsonObject("files").get("crash.log").getAsString());
		assertEquals(MainActivity.getDeviceInfo(context), logs.get("traceinfo").getAsString());
	}
}
