/*
 * Checks adding and editing suppliers through the supplier form against the Backend's seeded
 * supplier list. open() starts the form and waits until the group spinner is filled. openAdd fills
 * it validly for an add, and openEdit reaches it through the look screen for an edit. submit taps
 * the save row, and stored() reads the saved record back. The tests read and alter the same seeded
 * records, so a change made through stored() is what the form later loads.
 */
package com.lanvaro.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.duoduo.widget.pulltorefresh.library.PullToRefreshExpandableListView2;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanvaro.cloud.AppTestBase;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.bean.Supplier;
import com.lanvaro.cloud.fragment.SupplierFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

public class EditOrAddSupplierActivityTest extends AppTestBase {

	/**
	 * Set by open(); every helper below reads the form through it.
	 */
	private EditOrAddSupplierActivity form;

	private JsonArray suppliers() {
		return backend.seed("supplier.json").getAsJsonArray("suppliers");
	}

	/**
	 * Linear search of the seeded list by id; returns null when no record has that id.
	 */
	private JsonObject stored(String id) {
		for (JsonElement e : suppliers()) {
			if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private void open(Intent intent) {
		form = Robolectric.buildActivity(EditOrAddSupplierActivity.class, intent).setup().get();
		// Three entries in the group spinner mean the group list has arrived; a group selection
		// made before that could be lost.
		waitFor(() -> ((Spinner) form.findViewById(R.id.spinner_groups)).getCount() == 3);
	}

	/** Opens the add form as the check screen does and fills it validly. */
	private void openAdd(String name) throws Exception {
		// Fills every required field and picks group 1, so a test that breaks one field sees only
		// that field's toast.
		signIn();
		open(new Intent(context, EditOrAddSupplierActivity.class).putExtra("supplier_name", name)
				.putExtra("extra_from", "extra_type_add"));
		set(R.id.et_address, "南京市玄武区中山路1号");
		set(R.id.et_contact, "王五");
		set(R.id.et_contact_phone, "13800000000");
		set(R.id.et_telephone_first, "025");
		set(R.id.et_telephone_second, "84561234");
		((Spinner) form.findViewById(R.id.spinner_groups)).setSelection(1);
	}

	private void set(int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	private String text(int id) {
		return ((TextView) form.findViewById(id)).getText().toString();
	}

	private void submit() {
		form.findViewById(R.id.rl_edit_supplier_layout).performClick();
	}

	@Test
	public void addingChecksForClashesThenAddsTheSupplierToTheUser() throws Exception {
		openAdd("南京鸭血粉丝馆");
		assertEquals("南京鸭血粉丝馆", text(R.id.et_supplier_name));
		submit();
		waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		// The new supplier is stored as 2028, owned by 1001, in group 1. Its phone joins the
		// mobile and the area-number landline with a comma: "13800000000,025-84561234".
		JsonObject added = stored("2028");
		assertEquals("南京鸭血粉丝馆", added.get("fullName").getAsString());
		assertEquals("1001", added.get("ownerUid").getAsString());
		assertEquals("1", added.get("groupId").getAsString());
		assertEquals("13800000000,025-84561234", added.get("contactorPhone").getAsString());
		waitFor(form::isFinishing);
	}

	@Test
	public void formChecksRefuseEachBadFieldWithItsToast() throws Exception {
		openAdd("南京鸭血粉丝馆");
		// Each row holds a field id name, the valid value to restore, a bad value and the toast it
		// must produce.
		String[][] cases = {
				{"et_supplier_url", "", "http://ab", "网址长度应为10~50，并且是一个网址格式http://"},
				{"et_business_license", "", "12345678901234", "请输入营业执照，长度15不足15前面补0"},
				{"et_contact", "王五", "王", "请输入联系人，最少2个字。"},
				{"et_telephone_second", "84561234", "", "请输入正确的固定电话格式!"},
				{"et_address", "南京市玄武区中山路1号", "", "请填写必填项！"},
		};
		// The bad value is set, the form submitted and the toast checked, then the valid value
		// restored, so only one field is ever wrong.
		for (String[] c : cases) {
			int id = form.getResources().getIdentifier(c[0], "id", form.getPackageName());
			set(id, c[2]);
			submit();
			assertEquals(c[0], c[3], ShadowToast.getTextOfLatestToast());
			set(id, c[1]);
		}
		((Spinner) form.findViewById(R.id.spinner_groups)).setSelection(0);
		submit();
		assertEquals("请填写必填项！", ShadowToast.getTextOfLatestToast());
		// Still 27 records: none of the refused submits added a supplier.
		assertEquals(27, suppliers().size());
	}

	/** Opens the edit form of a listed supplier as its look screen does. */
	private void openEdit(String id) {
		// Opens the look screen with the stored record, waits for its group name to load, checks
		// the split phone display, then opens the form from the intent the look screen starts.
		Supplier supplier = Backend.GSON.fromJson(stored(id), Supplier.class);
		LookAtSupplierActivity look = Robolectric.buildActivity(LookAtSupplierActivity.class,
				new Intent(context, LookAtSupplierActivity.class).putExtra("supplier", supplier)
						.putExtra("extra_from", "extra_type_edit")).setup().get();
		waitFor(() -> "销售一组".equals(((TextView) look.findViewById(R.id.tv_group)).getText().toString()));
		assertEquals("13900000005", ((TextView) look.findViewById(R.id.tv_contact_phone)).getText().toString());
		assertEquals("010-62556677", ((TextView) look.findViewById(R.id.tv_supplier_telephone)).getText().toString());
		look.findViewById(R.id.rl_edit_btn).performClick();
		Intent edit = shadowOf(look).getNextStartedActivity();
		assertEquals("extra_type_edit", edit.getStringExtra("extra_from"));
		open(edit);
	}

	@Test
	public void editingASupplierFromItsLookScreenSavesItAndTheListReloads() throws Exception {
		signIn();
		// SupplierFragment is hosted in a bare BaseActivity so the test can watch the list reload
		// after the edit; executePendingTransactions makes its views exist at once.
		ActivityController<BaseActivity> host = Robolectric.buildActivity(BaseActivity.class).setup();
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SupplierFragment()).commit();
		host.get().getSupportFragmentManager().executePendingTransactions();
		ExpandableListView lv = ((PullToRefreshExpandableListView2) host.get()
				.findViewById(R.id.pulltorefresh_expandlistview)).getRefreshableView();
		waitFor(() -> lv.getExpandableListAdapter().getGroupCount() == 7);
		openEdit("2005");
		assertEquals("北京悦动健身中心", text(R.id.et_supplier_name));
		assertEquals("北京市海淀区中关村大街27号", text(R.id.et_address));
		assertEquals(1, ((Spinner) form.findViewById(R.id.spinner_groups)).getSelectedItemPosition());
		set(R.id.et_address, "北京市海淀区中关村大街99号");
		submit();
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("北京市海淀区中关村大街99号", stored("2005").get("address").getAsString());
		waitFor(form::isFinishing);
		// Pausing and resuming the host makes the fragment reload, and group 2 then shows the new
		// address.
		host.pause().resume();
		waitFor(() -> "北京市海淀区中关村大街99号".equals(((Supplier) lv.getExpandableListAdapter().getGroup(2)).getAddress()));
	}

	@Test
	public void aStarSupplierOpensWithTheLevelSpinnerAtItsOnlyItem() throws Exception {
		signIn();
		open(new Intent(context, EditOrAddSupplierActivity.class).putExtra("extra_from", "extra_type_edit")
				.putExtra("supplier", Backend.GSON.fromJson(stored("2001"), Supplier.class)));
		assertEquals("北京鲜果园餐饮有限公司", text(R.id.et_supplier_name));
		// This supplier's level spinner has only one item, so it opens at position 0.
		assertEquals(0, ((Spinner) form.findViewById(R.id.spinner_levels)).getSelectedItemPosition());
	}

	@Test
	public void savingAnUnchangedFormKeepsThePhoneAndTheLevelAsTheyWere() throws Exception {
		signIn();
		// Both levels 0 and 2 are tried, so that saving an unchanged form keeps either one and
		// leaves the combined phone string as it was stored.
		for (String level : new String[] {"0", "2"}) {
			stored("2005").addProperty("level", level);
			openEdit("2005");
			assertEquals("13900000005", text(R.id.et_contact_phone));
			assertEquals("010", text(R.id.et_telephone_first));
			assertEquals("62556677", text(R.id.et_telephone_second));
			submit();
			waitFor(form::isFinishing);
			assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
			assertEquals("13900000005,010-62556677", stored("2005").get("contactorPhone").getAsString());
			assertEquals(level, stored("2005").get("level").getAsString());
		}
	}

	@Test
	public void aSupplierWithoutStatusIsRefusedAndTheFormStaysUsable() throws Exception {
		signIn();
		Supplier supplier = Backend.GSON.fromJson(stored("2005"), Supplier.class);
		// Without a status the save is refused with the not-editable toast, and the progress
		// dialog is closed so the form can still be used.
		supplier.setStatus(null);
		open(new Intent(context, EditOrAddSupplierActivity.class).putExtra("extra_from", "extra_type_edit")
				.putExtra("supplier", supplier));
		submit();
		waitFor(() -> "不可编辑".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
