/*
 * Covers the add-visit screen as the visit list opens it. Each test opens the list for a supplier,
 * taps the list's add control, checks the intent that was started, and builds the add screen from
 * that same intent. On the save path the test hands the add screen's result back to the list
 * itself, since Robolectric does not pass results between activities, and then checks that the
 * list reloads with the new visit on top. On the validation path it checks that blank required
 * fields are reported one at a time, in order, with nothing sent.
 */
package com.lanvaro.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvaro.cloud.AppTestBase;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.bean.Visit;
import com.lanvaro.cloud.http.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MerchantVisitArriveActivityTest extends AppTestBase {

	private MerchantVisitListActivity list;
	/**
	 * Kept from openFrom so a later step can return the add screen's result to the list with the
	 * very intent the list started.
	 */
	private ShadowActivity.IntentForResult started;

	/** The add-visit screen as the visit list opens it when button is tapped. */
	private MerchantVisitArriveActivity openFrom(View button) {
		button.performClick();
		started = shadowOf(list).getNextStartedActivityForResult();
		// Checking the target class and request code 555 here makes every caller fail at once if
		// the list starts some other screen.
		assertEquals(MerchantVisitArriveActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(555, started.requestCode);
		return Robolectric.buildActivity(MerchantVisitArriveActivity.class, started.intent).setup().get();
	}

	private static void type(MerchantVisitArriveActivity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * This test uses the class fields list and started, which openFrom fills, so openFrom must run
	 * before receiveResult.
	 */
	@Test
	public void savedVisitReturns333AndTheListShowsItOnTop() throws Exception {
		signIn();
		Session session = Session.get(context);
		// Coordinates and address go into the session before the list opens, because the add
		// screen fills its address field from them when it is created.
		session.setLat(31.2304);
		session.setLng(121.4737);
		session.setAddressName("上海市黄浦区福州路");
		list = MerchantVisitListActivityTest.open("2002", "上海悦读书店", "钱敏", "13900139002");
		ListView lv = MerchantVisitListActivityTest.list(list);
		// This waits for the first load before tapping. After the save, the same count has to grow
		// by exactly one.
		waitFor(() -> rows(lv) == 2);
		MerchantVisitArriveActivity screen = openFrom(list.findViewById(R.id.iv_right_one));
		assertEquals("钱敏", ((EditText) screen.findViewById(R.id.visit_name)).getText().toString());
		assertEquals("上海市黄浦区福州路", ((TextView) screen.findViewById(R.id.address_true)).getText().toString());
		type(screen, R.id.content, "到店确认咖啡阅读套餐");
		((Spinner) screen.findViewById(R.id.sp_cooperated)).setSelection(2);
		screen.findViewById(R.id.bt_ok).performClick();
		// Saving finishes asynchronously, so the result code is read only once the screen is
		// finishing.
		waitFor(screen::isFinishing);
		assertEquals(333, shadowOf(screen).getResultCode());
		assertEquals("拜访已添加", ShadowToast.getTextOfLatestToast());

		// Handing result 333 back to the list is what makes it reload. Position 1 sits just under
		// the refresh header, so the new visit is the top row.
		shadowOf(list).receiveResult(started.intent, 333, null);
		waitFor(() -> rows(lv) == 3);
		Visit visit = (Visit) lv.getItemAtPosition(1);
		assertEquals("到店确认咖啡阅读套餐", visit.getDetail());
		// The test never chose a visit type, so "1" is set by the add screen itself.
		assertEquals("1", visit.getVisitType());
		assertEquals("2", visit.getIsCooperated());
	}

	@Test
	public void emptyListOffersAVisitWhoseEmptyFieldsAreNamed() throws Exception {
		signIn();
		list = MerchantVisitListActivityTest.open("2003", "广州花城影院", "孙丽", "13700137003");
		TextView tip = (TextView) list.findViewById(R.id.tipTextView);
		waitFor(() -> "此供应商暂无拜访数据!".equals(tip.getText().toString()));
		TextView button = (TextView) list.findViewById(R.id.nextActivityButton);
		assertEquals("现在拜访!", button.getText().toString());
		MerchantVisitArriveActivity screen = openFrom(button);

		// Two spaces are rejected like an empty name, so the name is trimmed before it is checked.
		type(screen, R.id.visit_name, "  ");
		screen.findViewById(R.id.bt_ok).performClick();
		assertEquals("请填写联系人", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.visit_name, "孙丽");
		type(screen, R.id.visit_phone, "");
		screen.findViewById(R.id.bt_ok).performClick();
		assertEquals("请填写联系人联系方式", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.visit_phone, "13700137003");
		screen.findViewById(R.id.bt_ok).performClick();
		assertEquals("请填写拜访内容", ShadowToast.getTextOfLatestToast());
		// No dialog and no finishing means no submit was started while any required field was
		// blank.
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(screen.isFinishing());
	}
}
