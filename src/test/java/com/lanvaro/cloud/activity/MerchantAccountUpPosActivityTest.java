/*
 * Tests for binding a POS number to an fd account. openFromRow opens the binding screen from the
 * supplier info screen's row, so it gets the same extras as in the app. submit types a number and
 * presses the button, and posOf reads the seeded posNum of an fd account, so the backend's changes
 * can be checked. A number bound to another account takes a second press to move, and a number
 * already bound to this account is refused.
 */
package com.lanvaro.cloud.activity;

import static com.lanvaro.cloud.activity.MerchantAccountInfoActivityTest.fdRow;
import static com.lanvaro.cloud.activity.MerchantAccountInfoActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.lanvaro.cloud.AppTestBase;
import com.lanvaro.cloud.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MerchantAccountUpPosActivityTest extends AppTestBase {

	/** The binding screen as the POS row of fd account group of supplier 2001 opens it. */
	private MerchantAccountUpPosActivity openFromRow(int group) throws Exception {
		Intent intent = new Intent(context, MerchantAccountInfoActivity.class).putExtra("spId", "2001");
		MerchantAccountInfoActivity info = Robolectric.buildActivity(MerchantAccountInfoActivity.class, intent).setup().get();
		waitFor(() -> info.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
		// The POS row of an fd account uses the fp_user_withdraw_pwd_la view id.
		fdRow(info, group).findViewById(R.id.fp_user_withdraw_pwd_la).performClick();
		MerchantAccountUpPosActivity pos = Robolectric.buildActivity(MerchantAccountUpPosActivity.class,
				shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
		// the field has the focus (Robolectric tracks the activity's focus apart from the views)
		shadowOf(pos).setCurrentFocus(pos.findViewById(R.id.pwd));
		return pos;
	}

	private String posOf(int fd) {
		JsonArray fds = backend.seed("merchant.json").getAsJsonArray("suppliers").get(0).getAsJsonObject().getAsJsonArray("fds");
		// Reads fds[fd] of the first supplier in merchant.json straight from the live seed, so it
		// shows what the backend stored after each request.
		return fds.get(fd).getAsJsonObject().get("posNum").getAsString();
	}

	private static void submit(MerchantAccountUpPosActivity pos, String number) {
		((EditText) pos.findViewById(R.id.pwd)).setText(number);
		pos.findViewById(R.id.sure).performClick();
	}

	@Test
	public void posBoundElsewhereMovesOnlyAfterConfirm() throws Exception {
		signIn();
		MerchantAccountUpPosActivity pos = openFromRow(1);
		assertEquals("xgy_haidian", text(pos, R.id.user_name));
		assertEquals("鲜果园海淀店", text(pos, R.id.pwd_name));

		// An unknown number puts the error in up_info, clears the field and changes the hint, so
		// the user types again.
		submit(pos, "12345");
		waitFor(() -> pos.findViewById(R.id.up_info).getVisibility() == View.VISIBLE);
		assertEquals("pos机号码不存在，请重新输入", text(pos, R.id.up_info));
		assertEquals("", text(pos, R.id.pwd));
		assertEquals("输入pos机号码", ((EditText) pos.findViewById(R.id.pwd)).getHint().toString());

		// A number bound to the other fd account only shows a warning naming that account; nothing
		// is moved yet.
		submit(pos, "20140001");
		waitFor(() -> text(pos, R.id.up_info).startsWith("该pos机已绑定账户xgy_chaoyang"));
		// typing again takes the confirmation back: the number is asked about once more
		((TextView) pos.findViewById(R.id.up_info)).setText("");
		submit(pos, "20140001");
		waitFor(() -> text(pos, R.id.up_info).startsWith("该pos机已绑定账户"));
		// The binding has still not moved after the number was asked about a second time.
		assertEquals("20140001", posOf(0));

		// Pressing the button again while the warning stands is the confirmation. The backend then
		// empties fd 0's number and gives it to fd 1, and the screen finishes with result 330.
		pos.findViewById(R.id.sure).performClick();
		waitFor(pos::isFinishing);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals(330, shadowOf(pos).getResultCode());
		assertEquals("", posOf(0));
		assertEquals("20140001", posOf(1));
	}

	@Test
	public void posAlreadyBoundHereIsRefusedWithAToast() throws Exception {
		signIn();
		// fd 0 already holds this number, so the refusal comes as a toast. No confirmation text
		// appears and the screen stays open.
		MerchantAccountUpPosActivity pos = openFromRow(0);
		submit(pos, "20140001");
		waitFor(() -> "该pos机已绑定此账户".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pos.isFinishing());
		assertTrue(pos.findViewById(R.id.up_info).getVisibility() != View.VISIBLE);
	}
}
