/*
 * Drives the qualification form through its screens and checks what the Backend stores afterwards.
 * Most tests sign in and reach the form the way a user does, through the QualificationTestBase
 * helpers openList, tapRow, open and openAddForm. They then fill fields, submit, confirm the
 * dialog with confirmAndWait, and read the saved record back with record(supplierId, qualType).
 * fields() joins the record's values so that one assertion compares them all. The form can only be
 * opened once the list, popup or look screen has produced the intent that starts it.
 */
package com.lanvaro.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.bean.ImageInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AddQualificiationActivityTest extends QualificationTestBase {

	@Test
	public void addsANewTypeThroughItsForm() throws Exception {
		signIn();
		QualificationListActivity list = openList();
		list.findViewById(R.id.tv_custom_view).performClick();
		// The custom-type popup's first list yields the intent that opens the add form, and the
		// record read below shows that the row saves a type 5 qualification under supplier 2001.
		AddQualificiationActivity form = open(tapRow(list, latestPopup().getContentView().findViewById(R.id.lv_first), 2));
		type(form, R.id.et_medical_name, "北京鲜果园诊所");
		type(form, R.id.et_medical_number, "PDY12345");
		type(form, R.id.et_medical_person, "王建国");
		type(form, R.id.tv_signed_date_frame_medical, "2018-06-30");
		attachUploaded(form, R.id.rl_uploaded_medical, "upload/3.png");
		form.findViewById(R.id.btn_submit_medical).performClick();
		confirmAndWait(form);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		JsonObject q = record("2001", "5");
		// All fields are compared as one joined string, so a mismatch prints every stored value at
		// once.
		assertEquals("北京鲜果园诊所|PDY12345|王建国|2018-06-30|upload/3.png|0|1001", fields(q, "name", "id",
				"legalRepresentative", "validTo", "path", "status", "authorUid"));
	}

	@Test
	public void editSendsTheStoredFieldsBackWithTheChanges() throws Exception {
		signIn();
		QualificationListActivity list = openList();
		// Row 1 of the list opens the look screen. Idling the main looper lets its pager fragments
		// attach before page(look, 1) is read.
		LookQualificationActivity look = Robolectric.buildActivity(LookQualificationActivity.class,
				tapRow(list, list.findViewById(R.id.lv_qualification), 1)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		LookQualificationActivityTest.page(look, 1).getView().findViewById(R.id.rl_edit_btn).performClick();
		AddQualificiationActivity form = open(shadowOf(look).getNextStartedActivity());
		assertEquals("北京鲜果园餐饮有限公司", text(form, R.id.et_prosecution_name));
		assertEquals("110105012345678", text(form, R.id.et_prosecution_number));
		// The date row is hidden for this type, so the date is not taken from the form.
		assertEquals(View.GONE, form.findViewById(R.id.rl_prosecution_date).getVisibility());
		// Only the business scope is changed, so every other field checked below must come back
		// exactly as it was stored.
		type(form, R.id.et_prosecution_description, "餐饮服务；水果、蔬菜零售");
		form.findViewById(R.id.btn_submit_prosecution).performClick();
		confirmAndWait(form);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		JsonObject q = record("2001", "2");
		// An unchanged ctime and author show that the edit sends the stored fields back with the
		// change.
		assertEquals("餐饮服务；水果、蔬菜零售|北京市朝阳区建国路88号|null|qual/2001-2.png|1|2014-03-02 10:20:00|1001",
				fields(q, "businessScope", "address", "validTo", "path", "status", "ctime", "authorUid"));
		// A new mtime shows that the save itself updated the record.
		assertNotEquals("2014-03-05 16:40:00", q.get("mtime").getAsString());
	}

	@Test
	public void otherQualificationKeepsItsPickedDate() throws Exception {
		signIn();
		AddQualificiationActivity form = openAddForm("其他资质", "11");
		type(form, R.id.et_teacher_name, "食品安全培训证");
		type(form, R.id.et_teacher_number, "2014年度");
		form.findViewById(R.id.rl_teacher_date).performClick();
		// Confirming the date popup without moving it keeps today's date, so the expected
		// issueDate is built from the current day in yyyy-MM-dd.
		latestPopup().getContentView().findViewById(R.id.btn_date_confirm).performClick();
		attachUploaded(form, R.id.rl_uploaded_teacher, "upload/4.png");
		form.findViewById(R.id.btn_submit_teacher).performClick();
		confirmAndWait(form);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals("食品安全培训证|2014年度|" + today, fields(record("2002", "11"), "name", "comment", "issueDate"));
	}

	@Test
	public void anUploadDoneInTheViewerReachesTheForm() throws Exception {
		signIn();
		AddQualificiationActivity form = openAddForm("隶属证明", "3");
		// The upload row first starts a photo pick for a result and then an upload screen for a
		// result; each is answered in turn.
		form.findViewById(R.id.rl_uploaded_proof).performClick();
		ShadowActivity shadow = shadowOf(form);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("photo_path", "/sdcard/proof.jpg"));
		// the upload screen came back without a result: the row holds the local photo only
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// With only a local photo and no uploaded path, submitting is refused with the
		// add-an-image toast.
		assertEquals("请添加图片!", tapForToast(form, R.id.btn_submit_proof));

		ListView images = form.findViewById(R.id.lv_image_uploading_proof);
		// Tapping the row's image opens the viewer with request code 18, carrying an ImageInfo
		// that holds the local path.
		images.performItemClick(images.getAdapter().getView(0, null, images), 0, 0);
		ShadowActivity.IntentForResult viewer = shadow.getNextStartedActivityForResult();
		assertEquals(18, viewer.requestCode);
		assertEquals("/sdcard/proof.jpg", ((ImageInfo) viewer.intent.getSerializableExtra("imageInfo")).getPath());
		// The viewer answers RESULT_CANCELED but still carries an uploaded ImageInfo, and the form
		// takes it anyway: the saved path becomes upload/8.jpg.
		shadow.receiveResult(viewer.intent, Activity.RESULT_CANCELED, new Intent().putExtra("imageInfo", uploaded("upload/8.jpg")));
		form.findViewById(R.id.btn_submit_proof).performClick();
		confirmAndWait(form);
		assertEquals("upload/8.jpg", record("2002", "3").get("path").getAsString());
	}

	@Test
	public void aRefusedSaveShowsTheReasonAndStays() {
		// No signIn here, so the backend refuses the save and answers with the sign-in-again
		// toast.
		AddQualificiationActivity form = openAddForm("门头照（门贴）", "1");
		attachUploaded(form, R.id.rl_uploaded_door, "upload/5.png");
		form.findViewById(R.id.btn_submit_door).performClick();
		// Clears earlier toasts so that waitFor waits for the reply to the confirmed save, not a
		// toast that is already showing.
		ShadowToast.reset();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Joins the named values with "|" and no leading separator: for names a and b it gives
	 * "va|vb". Each name must be present in q, or q.get returns null and getAsString throws.
	 */
	private static String fields(JsonObject q, String... names) {
		StringBuilder sb = new StringBuilder();
		for (String name : names) {
			sb.append(sb.length() == 0 ? "" : "|").append(q.get(name).getAsString());
		}
		return sb.toString();
	}
}
