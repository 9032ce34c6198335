package com.lanvaro.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.duoduo.widget.pulltorefresh.library.PullToRefreshListView;
import com.lanvaro.cloud.AppTestBase;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.fragment.TodoFragment;
import com.lanvaro.cloud.fragment.TodoFragmentTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MerchantRemindActivityTest extends AppTestBase {

	/** The intent a tap on the to-do row at position starts. */
	private Intent rowIntent(int position) {
		BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		TodoFragment fragment = TodoFragmentTest.showIn(host);
		ListView lv = ((PullToRefreshListView) fragment.getView().findViewById(R.id.listview)).getRefreshableView();
		// Children are offset by one from the rows, so tapping row position needs position + 2
		// children to have been laid out.
		waitFor(() -> lv.getChildCount() > position + 1);
		lv.getChildAt(position + 1).performClick();
		return shadowOf(host).getNextStartedActivity();
	}

	private MerchantRemindActivity open(Intent intent) {
		return Robolectric.buildActivity(MerchantRemindActivity.class, intent).setup().get();
	}

	@Test
	public void resendGreysOutAndASecondSendIsRefused() throws Exception {
		signIn();
		Intent intent = rowIntent(0);
		MerchantRemindActivity screen = open(intent);
		assertEquals("北京鲜果园餐饮有限公司", ((TextView) screen.findViewById(R.id.tv_content_name)).getText().toString());
		assertEquals("EC3001", ((TextView) screen.findViewById(R.id.tv_content_ect_number)).getText().toString());
		Button resend = (Button) screen.findViewById(R.id.btn_resent_email);
		resend.performClick();
		// A successful resend disables the button and relabels it as sent; the toast names the
		// address the mail went to.
		waitFor(() -> !resend.isEnabled());
		assertEquals("已发送", resend.getText().toString());
		assertEquals("确认邮件已发送至zhaoqiang@xianguoyuan.example", ShadowToast.getTextOfLatestToast());

		// A fresh screen for the same entry still offers resend, but the backend refuses it. The
		// button becomes clickable again and stays enabled.
		Button again = (Button) open(intent).findViewById(R.id.btn_resent_email);
		again.performClick();
		waitFor(() -> again.isClickable());
		assertEquals("确认邮件已发送过，请勿重复发送", ShadowToast.getTextOfLatestToast());
		assertTrue(again.isEnabled());
	}

	@Test
	public void voidRunsOnlyAfterItsConfirmAndAVoidedDealIsRefused() throws Exception {
		signIn();
		Intent intent = rowIntent(1);
		Button obsolete = (Button) open(intent).findViewById(R.id.btn_obsolete);
		obsolete.performClick();
		// The void button only opens a confirm dialog; nothing is sent yet and the button is still
		// clickable.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(obsolete.isClickable());
		// Confirming voids the deal: the button is disabled and relabelled as voided.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !obsolete.isEnabled());
		assertEquals("已作废", obsolete.getText().toString());
		assertEquals("作废成功", ShadowToast.getTextOfLatestToast());

		Button again = (Button) open(intent).findViewById(R.id.btn_obsolete);
		again.performClick();
		// On a fresh screen the confirm goes through, but the backend refuses an already voided
		// deal. The button is clickable again and keeps its original label.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> again.isClickable());
		assertEquals("该团购单已作废", ShadowToast.getTextOfLatestToast());
		assertEquals("作废", again.getText().toString());
	}
}
