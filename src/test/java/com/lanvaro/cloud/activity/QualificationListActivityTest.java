/*
 * Checks the qualification list of a supplier. It covers the stored rows and the type popup, where
 * a type already stored opens the look screen in edit mode and an unstored type opens the add
 * form. It also checks that resuming the list fetches it again, and that the failed and empty
 * states each offer one button. Screens are opened and rows tapped through the
 * QualificationTestBase helpers.
 */
package com.lanvaro.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.bean.Qualification;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class QualificationListActivityTest extends QualificationTestBase {

	@Test
	public void listsTheSupplierQualificationsAndAddsOrOpensAType() throws Exception {
		signIn();
		QualificationListActivity list = openList();
		ListView lv = list.findViewById(R.id.lv_qualification);
		// Supplier 2001 has four stored qualifications; the name check confirms that row items
		// carry the seeded fields.
		assertEquals(4, lv.getAdapter().getCount());
		assertEquals("北京鲜果园餐饮有限公司", ((Qualification) lv.getItemAtPosition(1)).getName());

		// The custom view opens a popup holding two lists, with 6 and 5 entries.
		list.findViewById(R.id.tv_custom_view).performClick();
		View popup = latestPopup().getContentView();
		ListView first = popup.findViewById(R.id.lv_first), second = popup.findViewById(R.id.lv_second);
		assertEquals(6, first.getAdapter().getCount());
		assertEquals(5, second.getAdapter().getCount());

		// 税务登记证 (4) is stored: it is opened to look at
		Intent look = tapRow(list, second, 1);
		assertEquals(LookQualificationActivity.class.getName(), look.getComponent().getClassName());
		assertEquals("4", ((Qualification) look.getSerializableExtra("qualification")).getQualType());
		// Looking at a stored type still passes "extra_type_edit", and the add path passes
		// "extra_type_add".
		assertEquals("extra_type_edit", look.getStringExtra("extra_type"));
		// 医疗机构许可证明 (5) is new: the form adds it
		Intent add = tapRow(list, first, 2);
		assertEquals(AddQualificiationActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("5", ((Qualification) add.getSerializableExtra("qualification")).getQualType());
		assertEquals("extra_type_add", add.getStringExtra("extra_type"));
	}

	@Test
	public void returningToTheListReloadsIt() throws Exception {
		signIn();
		Intent intent = new Intent(context, QualificationListActivity.class).putExtra("supplier", supplier("2001"));
		ActivityController<QualificationListActivity> controller = Robolectric.buildActivity(QualificationListActivity.class, intent).setup();
		ListView lv = controller.get().findViewById(R.id.lv_qualification);
		waitFor(() -> lv.getAdapter().getCount() == 4);
		// The record goes straight into the backend's seeded JSON, with no UI, so only a fresh
		// request can bring it into the list.
		JsonObject added = new JsonObject();
		added.addProperty("spId", "2001");
		added.addProperty("qualType", "9");
		added.addProperty("name", "李丽");
		backend.seed("qualification.json").getAsJsonArray("qualifications").add(added);
		// Pausing and resuming, without recreating the activity, is enough to fetch again: 4 rows
		// become 5.
		controller.pause().resume();
		waitFor(() -> lv.getAdapter().getCount() == 5);
	}

	@Test
	public void emptyAndFailedLoadsOfferTheirActions() throws Exception {
		// not signed in: the stand-in refuses, retry loads once signed in
		Intent intent = new Intent(context, QualificationListActivity.class).putExtra("supplier", supplier("2003"));
		QualificationListActivity list = Robolectric.buildActivity(QualificationListActivity.class, intent).setup().get();
		TextView tip = list.findViewById(R.id.tipTextView);
		// getText returns a CharSequence, so contentEquals compares it without converting to a
		// String.
		waitFor(() -> "加载失败".contentEquals(tip.getText()));
		signIn();
		// In the failed state the same button retries. Now signed in, the retry succeeds, and
		// supplier 2003 has no qualifications.
		list.findViewById(R.id.nextActivityButton).performClick();
		waitFor(() -> "暂时没有资质".contentEquals(tip.getText()));
		assertEquals("添加资质", ((TextView) list.findViewById(R.id.nextActivityButton)).getText().toString());
		// In the empty state the button changes to adding, and tapping it opens the type popup.
		list.findViewById(R.id.nextActivityButton).performClick();
		assertEquals(true, latestPopup().isShowing());
	}
}
