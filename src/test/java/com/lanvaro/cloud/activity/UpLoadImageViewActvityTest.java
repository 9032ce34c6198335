/*
 * Checks the image viewer in two ways. The first opens a stored image through the list, the look
 * screen and its page, then drags and pinches it. The second opens a local file and uploads it
 * from the viewer. bounds reads the image's on-screen rectangle from its matrix, and fingers
 * builds two-pointer events around x 160, so the drag and zoom limits can be asserted as exact
 * numbers. The viewer is built from a Parcel copy of the look screen's request, as another
 * activity would receive it.
 */
package com.lanvaro.cloud.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.lanvaro.cloud.R;
import com.lanvaro.cloud.bean.ImageInfo;
import com.lanvaro.cloud.views.DragImageView;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

public class UpLoadImageViewActvityTest extends QualificationTestBase {

	@Test
	public void aStoredImageIsDownloadedAndDraggedWithinTheScreen() throws Exception {
		signIn();
		QualificationListActivity list = openList();
		// The look screen is built from the intent that tapping the list's row 1 started.
		LookQualificationActivity look = Robolectric.buildActivity(LookQualificationActivity.class,
				tapRow(list, list.findViewById(R.id.lv_qualification), 1)).setup().get();
		// Idling lets the look screen build its pages before page 1 is read.
		shadowOf(Looper.getMainLooper()).idle();
		LookQualificationActivityTest.page(look, 1).getView().findViewById(R.id.iv_upload).performClick();
		UpLoadImageViewActvity viewer = Robolectric.buildActivity(UpLoadImageViewActvity.class,
				copy(shadowOf(look).getNextStartedActivityForResult().intent)).setup().get();
		DragImageView image = viewer.findViewById(R.id.iv_up_loading_act);
		// The stored image is downloaded asynchronously, so the test waits for a drawable.
		waitFor(() -> image.getDrawable() != null);
		// The send button is hidden for an image that is already stored.
		assertEquals(View.GONE, viewer.findViewById(R.id.bt_send_restrict_num).getVisibility());
		// one finger drags the image to the screen's edges and no further
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		// Dragging +5000 on both axes is clamped. The left edge stays at 0 because the image is as
		// wide as the screen (320), and the bottom stops at 422, giving a top of 422 − 240 = 182.
		image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 5000, 5000, 0));
		assertEquals("0,182,320,422", bounds(image));
		image.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, -5000, -5000, 0));
		assertEquals("0,0,320,240", bounds(image));
		image.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, -5000, -5000, 0));
		// two fingers zoom up to four times the fitted size, still covering the screen
		image.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_DOWN, 110, 200, 0));
		// Pointer index 1 goes down while pointer 0 stays at 110. With spread 50 the fingers are
		// at 110 and 210, 100 apart.
		image.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50));
		image.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 100));
		// Spread 100 puts the fingers 200 apart, twice the start, so the image becomes 640×480.
		// The bottom stays at 422, so the screen is still covered.
		assertEquals("-160,-58,480,422", bounds(image));
		image.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 1000));
		// Spread 1000 would ask for 20×, but the size stops at 1280×960, which is 4 × 320 by 4 ×
		// 240.
		assertEquals("-480,-316,800,644", bounds(image));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command runs it
	public void aLocalImageIsShownAndUploadedFromTheViewer() throws Exception {
		signIn();
		ImageInfo info = new ImageInfo();
		byte[] png = Base64.getDecoder().decode(
				backend.seed("qualification.json").getAsJsonObject("files").get("qual/2001-4.png").getAsString());
		info.setPath(Files.write(Files.createTempFile("photo", ".png"), png).toString());
		UpLoadImageViewActvity viewer = Robolectric.buildActivity(UpLoadImageViewActvity.class,
				new Intent(context, UpLoadImageViewActvity.class).putExtra("imageInfo", info)).setup().get();
		// In native graphics mode the file decodes during setup, so the drawable is present
		// without waiting.
		assertNotNull(((DragImageView) viewer.findViewById(R.id.iv_up_loading_act)).getDrawable());
		viewer.findViewById(R.id.bt_send_restrict_num).performClick();
		waitFor(viewer::isFinishing);
		assertEquals("上传成功!", ShadowToast.getTextOfLatestToast());
		// The viewer finishes with RESULT_CANCELED yet still sets a result intent carrying the
		// uploaded key.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(viewer).getResultCode());
		String key = ((ImageInfo) shadowOf(viewer).getResultIntent().getSerializableExtra("imageInfo")).getUrl();
		try (InputStream in = new URL(Backend.BASE + "/api/fileupload/download/?file=" + key).openStream()) {
			assertArrayEquals(png, in.readAllBytes());
		}
	}

	/** The image's left, top, right and bottom on the screen. */
	private static String bounds(DragImageView image) {
		// Only scale and translation are read, so any rotation or skew in the matrix is not
		// reflected in the result.
		float[] v = new float[9];
		image.getImageMatrix().getValues(v);
		// The on-screen size is the intrinsic size times the scale. The right edge is translation
		// plus width, for example −160 + 640 = 480.
		float w = image.getDrawable().getIntrinsicWidth() * v[Matrix.MSCALE_X];
		float h = image.getDrawable().getIntrinsicHeight() * v[Matrix.MSCALE_Y];
		return Math.round(v[Matrix.MTRANS_X]) + "," + Math.round(v[Matrix.MTRANS_Y]) + ","
				+ Math.round(v[Matrix.MTRANS_X] + w) + "," + Math.round(v[Matrix.MTRANS_Y] + h);
	}

	/** Two fingers at (160 -+ spread, 200). */
	private static MotionEvent fingers(int action, float spread) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			// Pointer 0 goes left and pointer 1 right of x 160, both at y 200. Spread 50 gives 110
			// and 210, matching the ACTION_DOWN at 110.
			coords[i].x = 160 + (i == 0 ? -spread : spread);
			coords[i].y = 200;
		}
		// Every event built here has downTime 0, eventTime 50, two pointers, precision 1, and zero
		// meta, button, device, edge, source and flag values.
		return MotionEvent.obtain(0, 50, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
