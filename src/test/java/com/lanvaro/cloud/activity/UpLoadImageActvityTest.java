/*
 * Follows a photo from picking to a stored qualification. The add form starts the picker, the
 * picker copies the chosen content to a local file, and the form starts the upload screen, which
 * sends the file and returns its key. Submitting the form then saves that key as the record's
 * path. Each screen is built from a Parcel copy of the intent the previous screen started, and its
 * result is handed back with receiveResult. A second test shows the upload screen returning
 * nothing when it is refused.
 */
package com.lanvaro.cloud.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lanvaro.cloud.R;
import com.lanvaro.cloud.bean.ImageInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

public class UpLoadImageActvityTest extends QualificationTestBase {

	@Test
	public void aPickedPhotoIsUploadedAndSavedWithTheQualification() throws Exception {
		signIn();
		// These bytes are the seeded image, and they serve as the reference for every later byte
		// comparison.
		byte[] png = Base64.getDecoder().decode(
				backend.seed("qualification.json").getAsJsonObject("files").get("qual/2001-1.png").getAsString());
		// Add mode for supplier 2002, qualification type "1".
		AddQualificiationActivity form = openAddForm("门头照（门贴）", "1");
		ShadowActivity shadow = shadowOf(form);
		form.findViewById(R.id.rl_uploaded_door).performClick();

		// the picker: the system's choice is copied to a local file
		Intent select = shadow.getNextStartedActivityForResult().intent;
		// copy() gives the picker deserialized extras, as a real start would.
		SelectPictureActivity picker = Robolectric.buildActivity(SelectPictureActivity.class, copy(select)).setup().get();
		Intent system = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, system.getAction());
		Uri chosen = Uri.parse("content://media/external/images/media/7");
		// Registering a stream for the content URI lets the picker read the chosen item through
		// the content resolver.
		shadowOf(context.getContentResolver()).registerInputStream(chosen, new ByteArrayInputStream(png));
		shadowOf(picker).receiveResult(system, Activity.RESULT_OK, new Intent().setData(chosen));
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		String path = shadowOf(picker).getResultIntent().getStringExtra("photo_path");
		// The file at photo_path holds exactly the chosen bytes, so the picker copies without
		// changing them.
		assertArrayEquals(png, Files.readAllBytes(Paths.get(path)));
		// Returning the picker's result to the form is what makes the form start the upload
		// screen.
		shadow.receiveResult(select, Activity.RESULT_OK, copy(shadowOf(picker).getResultIntent()));

		// the upload screen stores the file and returns its key
		Intent upload = shadow.getNextStartedActivityForResult().intent;
		// The upload screen starts sending as soon as it is created; the test only waits for it to
		// finish.
		UpLoadImageActvity uploader = Robolectric.buildActivity(UpLoadImageActvity.class, copy(upload)).setup().get();
		waitFor(uploader::isFinishing);
		assertEquals("上传成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(uploader).getResultCode());
		String key = ((ImageInfo) shadowOf(uploader).getResultIntent().getSerializableExtra("imageInfo")).getUrl();
		// Downloading by the returned key gives back the same bytes, so the key names the stored
		// file.
		try (InputStream in = new URL(Backend.BASE + "/api/fileupload/download/?file=" + key).openStream()) {
			assertArrayEquals(png, in.readAllBytes());
		}
		shadow.receiveResult(upload, Activity.RESULT_OK, copy(shadowOf(uploader).getResultIntent()));
		// A height above zero shows the door image list grew to display the attached image.
		assertTrue(form.findViewById(R.id.lv_image_uploading_door).getLayoutParams().height > 0);

		form.findViewById(R.id.btn_submit_door).performClick();
		confirmAndWait(form);
		// The submitted record for supplier 2002, type "1", stores the upload key as its path.
		assertEquals(key, record("2002", "1").get("path").getAsString());
	}

	@Test
	public void aRefusedUploadTellsWhyAndReturnsNothing() throws Exception {
		// There is no signIn in this test. The three-byte file only needs to exist for the upload
		// screen to try.
		ImageInfo info = new ImageInfo();
		info.setPath(Files.write(Files.createTempFile("photo", ".png"), new byte[] {1, 2, 3}).toString());
		UpLoadImageActvity uploader = Robolectric.buildActivity(UpLoadImageActvity.class,
				new Intent(context, UpLoadImageActvity.class).putExtra("imageInfo", info)).setup().get();
		waitFor(uploader::isFinishing);
		assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(uploader).getResultCode());
		// With no result intent, the form has nothing to attach.
		assertNull(shadowOf(uploader).getResultIntent());
	}}
