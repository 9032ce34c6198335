/*
 * Tests the push receiver end to end. A bind broadcast shaped like the push service's must
 * register the device with the backend for the signed-in user. A notification-click broadcast must
 * then open MainActivity on the to-do page, which MainActivityTest's start, slide and shown
 * helpers drive and inspect.
 */
package com.lanvaro.cloud.receiver;

import static com.lanvaro.cloud.activity.MainActivityTest.shown;
import static com.lanvaro.cloud.activity.MainActivityTest.slide;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SlidingPaneLayout;

import com.google.gson.JsonObject;
import com.lanvaro.cloud.AppTestBase;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.activity.MainActivity;
import com.lanvaro.cloud.activity.MainActivityTest;
import com.lanvaro.cloud.fragment.TodoFragment;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class MyPushMessageReceiverTest extends AppTestBase {

	@Test
	public void bindRegistersTheDeviceAndANotificationOpensTheToDoPage() throws Exception {
		signIn();
		// the push service's broadcasts, as it sends them
		String content = "{\"response_params\":{\"appid\":\"4530871\",\"channel_id\":\"3921077425\",\"user_id\":\"6893412\"}}";
		// An error_msg of 0 marks the bind as successful; content carries the push ids as UTF-8
		// JSON bytes.
		context.sendBroadcast(new Intent("com.baidu.android.pushservice.action.RECEIVE").putExtra("method", "method_bind")
				.putExtra("error_msg", 0).putExtra("content", content.getBytes(StandardCharsets.UTF_8)));
		JsonObject devices = backend.seed("start.json").getAsJsonObject("devices");
		// The backend stores registered devices in its mutable start.json seed under the key
		// "1001", so the test polls that object.
		waitFor(() -> devices.has("1001"));
		JsonObject device = devices.getAsJsonObject("1001");
		assertEquals("6893412", device.get("userId").getAsString());
		assertEquals("4530871", device.get("appId").getAsString());
		// The field name channerId is spelled as the backend stores it.
		assertEquals("3921077425", device.get("channerId").getAsString());

		context.sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.CLICK"));
		// Broadcasts are delivered on the main looper, so the looper is idled before looking for
		// the started activity.
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf((Application) context).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		// The receiver starts the activity from a non-activity context, which Android allows only
		// with FLAG_ACTIVITY_NEW_TASK.
		assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		MainActivity main = MainActivityTest.start(open);
		slide(main);
		assertEquals(TodoFragment.class, shown(main).getClass());
		// The sliding pane ends closed, so the to-do page is in view rather than the menu.
		assertFalse(((SlidingPaneLayout) main.findViewById(R.id.sliding_pane_layout)).isOpen());
	}
}
