/*
 * Opens the settings page of MainActivity (row 4) and checks its actions. These are the version
 * label, the update check ending in a download intent, the address book screen, and sign-out. The
 * first test dismisses the dialog raised when main starts, and keeps that instance to tell the
 * update dialog apart from it. The second seeds the newest version equal to the installed one,
 * then checks that no dialog appears once every request has finished.
 */
package com.lanvaro.cloud.fragment;

import static com.lanvaro.cloud.activity.MainActivityTest.shown;
import static com.lanvaro.cloud.activity.MainActivityTest.startMain;
import static com.lanvaro.cloud.activity.MainActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanvaro.cloud.AppTestBase;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.activity.AddressListActivity;
import com.lanvaro.cloud.activity.MainActivity;
import com.lanvaro.cloud.http.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SetupFragmentTest extends AppTestBase {

	@Test
	public void settingsShowTheVersionCheckForUpdateOpenTheAddressBookAndSignOut() throws Exception {
		signIn();
		MainActivity main = startMain();
		// A dialog is raised at start-up and kept, because the update dialog is later told apart
		// only by being a different instance.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog atStart = ShadowAlertDialog.getLatestAlertDialog();
		atStart.dismiss();
		tapRow(main, 4);
		View page = shown(main).getView();
		assertEquals("(" + Session.get(context).getVersionName() + ")",
				((TextView) page.findViewById(R.id.version)).getText().toString());

		page.findViewById(R.id.upgrade_la).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != atStart);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work posted by the positive button, so the started download activity is
		// recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(main).getNextStartedActivity();
		// The intent data is the url from the seeded version object.
		assertEquals(backend.seed("core.json").getAsJsonObject("version").get("url").getAsString(),
				download.getDataString());

		page.findViewById(R.id.address_la).performClick();
		Intent address = shadowOf(main).getNextStartedActivity();
		assertEquals(AddressListActivity.class.getName(), address.getComponent().getClassName());
		AddressListActivity book = Robolectric.buildActivity(AddressListActivity.class, address).setup().get();
		assertEquals("通讯录", ((TextView) book.findViewById(R.id.title)).getText().toString());
		// The loading view is gone, so the address book finished loading during setup.
		assertEquals(View.GONE, book.findViewById(R.id.loading).getVisibility());

		page.findViewById(R.id.logout_la).performClick();
		// Sign-out leaves an empty token in the session, and assertSignInOpened checks the sign-in
		// screen was started.
		assertEquals("", Session.get(context).getToken());
		assertSignInOpened(main);
	}

	@Test
	public void currentVersionOffersNoUpgrade() throws Exception {
		// Seeded before sign-in and start, so the start-up check also sees an up-to-date version.
		// Otherwise its dialog would trip the assertNull below.
		backend.seed("core.json").getAsJsonObject("version").addProperty("newestVersion",
				Session.get(context).getVersionName());
		signIn();
		MainActivity main = startMain();
		tapRow(main, 4);
		shown(main).getView().findViewById(R.id.upgrade_la).performClick();
		// every reply handled: no request thread left, the main looper idle
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "HttpUtils".equals(t.getName())));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
