/*
 * Shared helpers for the qualification screen tests. Stored records are read directly from the
 * backend's seeded JSON, and screens are built with Robolectric from intents shaped the way the
 * app sends them. Results between screens are passed by hand with receiveResult, in the order the
 * screens would produce them. Intents are copied through a Parcel where the receiving screen must
 * get deserialized extras rather than the sender's objects.
 */
package com.lanvaro.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanvaro.cloud.AppTestBase;
import com.lanvaro.cloud.bean.ImageInfo;
import com.lanvaro.cloud.bean.Qualification;
import com.lanvaro.cloud.bean.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Opens the qualification screens the way the app does and drives them. */
public abstract class QualificationTestBase extends AppTestBase {

	protected static Supplier supplier(String id) {
		// Only the id is set; these tests pass nothing else about the supplier.
		Supplier s = new Supplier();
		s.setId(id);
		return s;
	}

	/** The stand-in's record of a supplier and type, or null. */
	protected JsonObject record(String spId, String qualType) {
		// This reads the live seed, so records written by a submit are found too. The scan returns
		// the first record whose supplier and type both match.
		for (JsonElement e : backend.seed("qualification.json").getAsJsonArray("qualifications")) {
			JsonObject q = e.getAsJsonObject();
			if (q.get("spId").getAsString().equals(spId) && q.get("qualType").getAsString().equals(qualType)) {
				return q;
			}
		}
		return null;
	}

	/** The list screen of supplier 2001 once loaded (signed in). */
	protected QualificationListActivity openList() {
		// Supplier 2001 is the one with stored qualifications.
		Intent intent = new Intent(context, QualificationListActivity.class).putExtra("supplier", supplier("2001"));
		QualificationListActivity list = Robolectric.buildActivity(QualificationListActivity.class, intent).setup().get();
		ListView lv = list.findViewById(com.lanvaro.cloud.R.id.lv_qualification);
		// Any row at all means the first load has arrived.
		waitFor(() -> lv.getAdapter().getCount() > 0);
		return list;
	}

	/** Taps a row of the list and returns the screen it starts. */
	protected static Intent tapRow(Activity activity, ListView lv, int position) {
		// getView with a null convertView builds a fresh row, and the id passed equals the
		// position.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The form for a popup item (name + type) of supplier 2002, in add mode. */
	protected AddQualificiationActivity openAddForm(String name, String qualType) {
		Qualification q = new Qualification();
		q.setName(name);
		q.setQualType(qualType);
		return open(new Intent(context, AddQualificiationActivity.class).putExtra("qualification", q)
				.putExtra("supplier", supplier("2002")).putExtra("extra_type", "extra_type_add"));
	}

	/** The form for a stored qualification of 2001, in edit mode as a look page opens it (no supplier). */
	protected AddQualificiationActivity openEditForm(String qualType) {
		// Gson turns the stored record into a Qualification, so the form receives every stored
		// field. No supplier extra is added, matching how a look page opens the form.
		Qualification q = new Gson().fromJson(record("2001", qualType), Qualification.class);
		return open(new Intent(context, AddQualificiationActivity.class).putExtra("qualification", q)
				.putExtra("extra_type", "extra_type_edit"));
	}

	protected static AddQualificiationActivity open(Intent intent) {
		AddQualificiationActivity form = Robolectric.buildActivity(AddQualificiationActivity.class, intent).setup().get();
		// Idling after setup lets work the form posted during creation run before the test reads
		// its views.
		shadowOf(Looper.getMainLooper()).idle();
		return form;
	}

	protected static PopupWindow latestPopup() {
		// Popups are tracked on the application's shadow, so this returns the latest popup of any
		// screen.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Taps the view and returns the toast it shows (null if none). */
	protected static String tapForToast(Activity activity, int id) {
		// Resetting first keeps a toast from an earlier tap from being taken as this tap's answer.
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Answers the confirm dialog with 是 and waits for the form to close. */
	protected static void confirmAndWait(Activity form) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Checking the message makes sure the positive button answers the submit confirmation and
		// not some other dialog.
		assertEquals("确定提交资质吗?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The submit request is asynchronous, so this waits until the form finishes.
		waitFor(form::isFinishing);
	}

	/** Taps the upload row and answers the picker and the upload screen as they would: the row then holds the key. */
	protected static void attachUploaded(Activity form, int uploadRowId, String key) {
		form.findViewById(uploadRowId).performClick();
		ShadowActivity shadow = shadowOf(form);
		// The picker's result has to come first, because only then does the form start the upload
		// screen. The second getNextStartedActivityForResult relies on that order.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("photo_path", "/sdcard/photo.jpg"));
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("imageInfo", uploaded(key)));
	}

	/** What an upload returns (a new object: extras are not copied here). */
	protected static ImageInfo uploaded(String key) {
		ImageInfo info = new ImageInfo();
		info.setUrl(key);
		return info;
	}

	/** The intent as another activity receives it (extras copied through a Parcel). */
	protected static Intent copy(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// Rewinding to position 0 makes createFromParcel read from the start of what writeToParcel
		// wrote.
		parcel.setDataPosition(0);
		return Intent.CREATOR.createFromParcel(parcel);
	}
}
