/*
 * Exercises the screen shown when a new supplier's name clashes with a stored one.
 * submitClashingSupplier fills and submits the add form, waits for it to start
 * RepeatSupplierActivity, and builds that screen from the started intent. The tests then confirm,
 * cancel, or lose the connection, and check the backend's supplier list. Because Robolectric does
 * not route results back, the cancel test hands RESULT_CANCELED to the form itself.
 */
package com.lanvaro.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvaro.cloud.AppTestBase;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.bean.Supplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RepeatSupplierActivityTest extends AppTestBase {

	/**
	 * The add form, the clash screen's request and the clash screen are kept in fields so each
	 * test can act on whichever it needs after the shared setup.
	 */
	private EditOrAddSupplierActivity form;
	private ShadowActivity.IntentForResult started;
	private RepeatSupplierActivity repeat;

	/** Submits an add form whose name clashes with 2002 and opens the clash screen it starts. */
	private void submitClashingSupplier() throws Exception {
		signIn();
		// The prefilled "supplier_name" equals the name of supplier 2002, and "extra_from" selects
		// add mode.
		form = Robolectric.buildActivity(EditOrAddSupplierActivity.class, new Intent(context, EditOrAddSupplierActivity.class)
				.putExtra("supplier_name", "上海悦读书店").putExtra("extra_from", "extra_type_add")).setup().get();
		Spinner groups = (Spinner) form.findViewById(R.id.spinner_groups);
		// The group spinner reaches 3 entries once groups load from the backend. Selecting earlier
		// could be undone by that load.
		waitFor(() -> groups.getCount() == 3);
		groups.setSelection(2);
		((EditText) form.findViewById(R.id.et_address)).setText("上海市静安区江宁路77号");
		((EditText) form.findViewById(R.id.et_contact)).setText("陈冬");
		((EditText) form.findViewById(R.id.et_contact_phone)).setText("13700000000");
		form.findViewById(R.id.rl_edit_supplier_layout).performClick();
		// The name check runs asynchronously. peek waits without taking the request, and get then
		// takes it.
		waitFor(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
		started = shadowOf(form).getNextStartedActivityForResult();
		repeat = Robolectric.buildActivity(RepeatSupplierActivity.class, started.intent).setup().get();
		// The clash list holds exactly one supplier, 2002.
		assertEquals(1, ((ListView) repeat.findViewById(R.id.lv_repeat_list)).getCount());
		assertEquals("2002", ((Supplier) ((ListView) repeat.findViewById(R.id.lv_repeat_list)).getItemAtPosition(0)).getId());
	}

	private JsonArray suppliers() {
		// This is the live list the backend serves, so suppliers added during a test appear at its
		// end.
		return backend.seed("supplier.json").getAsJsonArray("suppliers");
	}

	@Test
	public void okSubmitsTheClashingSupplierAsADuplicate() throws Exception {
		submitClashingSupplier();
		repeat.findViewById(R.id.rl_ok_btn).performClick();
		waitFor(repeat::isFinishing);
		assertEquals("已提交，标记为重复供应商", ShadowToast.getTextOfLatestToast());
		// The seed holds 27 suppliers, as the cancel test shows, so index 27 is the one this
		// submit appended.
		JsonObject added = suppliers().get(27).getAsJsonObject();
		assertEquals("上海悦读书店", added.get("fullName").getAsString());
		// Group "2" comes from spinner position 2. The duplicate flag marks the new supplier as a
		// duplicate.
		assertEquals("2", added.get("groupId").getAsString());
		assertEquals(1, added.get("duplicate").getAsInt());
		// Confirming on the clash screen also closes the add form behind it.
		waitFor(form::isFinishing);
	}

	@Test
	public void cancelGoesBackAndSendsNothing() throws Exception {
		submitClashingSupplier();
		repeat.findViewById(R.id.rl_cancel_btn).performClick();
		assertTrue(repeat.isFinishing());
		// Handing RESULT_CANCELED to the add form is what makes it finish as well.
		shadowOf(form).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertTrue(form.isFinishing());
		assertEquals(27, suppliers().size());
	}

	@Test
	public void aSubmitThatCannotConnectClosesTheDialogAndLetsTheUserTryAgain() throws Exception {
		submitClashingSupplier();
		// The port is kept so the backend can restart where the app still sends its requests.
		int port = backend.port();
		backend.stop();
		repeat.findViewById(R.id.rl_ok_btn).performClick();
		waitForRequests();
		// After the failed request the progress dialog is dismissed and the ok button is clickable
		// again, so the user can retry.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(repeat.findViewById(R.id.rl_ok_btn).isClickable());
		assertFalse(repeat.isFinishing());
		backend.start(port);
		repeat.findViewById(R.id.rl_ok_btn).performClick();
		waitFor(repeat::isFinishing);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// 28 means the retry added one supplier and the failed attempt added none.
		assertEquals(28, suppliers().size());
	}
}
