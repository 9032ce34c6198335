/*
 * Hosts SupplierFragment in a bare BaseActivity and drives its expandable supplier list against
 * the seeded backend. It covers switching between my and all suppliers, paging by selecting the
 * last row, pull-to-refresh, filtering through FilterSupplierActivity, picking up a public
 * supplier, calling a contact and logging the visit, recovering from failed loads, and the
 * operations menu. showList fills the fields the helpers read, so it runs first in each test but
 * one. Rows are read by their joined texts, and server-side effects are checked in the backend's
 * seed JSON.
 */
package com.lanvaro.cloud.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.duoduo.widget.pulltorefresh.library.PullToRefreshExpandableListView2;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanvaro.cloud.AppTestBase;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.activity.BaseActivity;
import com.lanvaro.cloud.activity.FilterSupplierActivity;
import com.lanvaro.cloud.activity.LookAtSupplierActivity;
import com.lanvaro.cloud.activity.MerchantAccountInfoActivity;
import com.lanvaro.cloud.activity.MerchantDrawMoneyOperateActivity;
import com.lanvaro.cloud.activity.MerchantVisitListActivity;
import com.lanvaro.cloud.activity.QualificationListActivity;
import com.lanvaro.cloud.activity.SupplierSettingsActivity;
import com.lanvaro.cloud.bean.Supplier;
import com.lanvaro.cloud.http.Session;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

public class SupplierFragmentTest extends AppTestBase {

	/**
	 * Kept so a test can pause and resume the host and see how the list reacts on return.
	 */
	private ActivityController<BaseActivity> hostController;
	private BaseActivity host;
	private PullToRefreshExpandableListView2 ptr;
	private ExpandableListView lv;

	/**
	 * Returns only once the first page is in the adapter, since loading is asynchronous.
	 */
	private void showList() throws Exception {
		signIn();
		hostController = Robolectric.buildActivity(BaseActivity.class).setup();
		host = hostController.get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SupplierFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		ptr = (PullToRefreshExpandableListView2) host.findViewById(R.id.pulltorefresh_expandlistview);
		lv = ptr.getRefreshableView();
		waitFor(() -> lv.getExpandableListAdapter().getGroupCount() > 0);
	}

	/**
	 * Reads the adapter, so it sees every loaded supplier, including those not laid out.
	 */
	private List<String> ids() {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < lv.getExpandableListAdapter().getGroupCount(); i++) {
			ids.add(((Supplier) lv.getExpandableListAdapter().getGroup(i)).getId());
		}
		return ids;
	}

	/** The laid-out row showing text (all its texts joined by spaces). */
	private View row(String text) {
		// Searches laid-out children only, matching by substring. Rows off screen or not yet bound
		// give null, which the waits below poll on.
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (text(lv.getChildAt(i)).contains(text)) {
				return lv.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Depth-first, skipping empty texts so no doubled spaces appear. For example, children "A", ""
	 * and "B" give "A B". A view that is neither a TextView nor a ViewGroup gives "".
	 */
	private static String text(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = text(((ViewGroup) v).getChildAt(i));
			if (!t.isEmpty()) {
				sb.append(sb.length() == 0 ? "" : " ").append(t);
			}
		}
		return sb.toString();
	}

	/**
	 * Reads the backend's current data, so writes made by the app are visible. It returns null
	 * when no supplier has the id.
	 */
	private JsonObject stored(String id) {
		for (JsonElement e : backend.seed("supplier.json").getAsJsonArray("suppliers")) {
			if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private void switchList() {
		host.findViewById(R.id.rl_list_filter).performClick();
		// Tapping the popup's content view is what switches between the my and all lists.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
	}

	/** Opens the filter as the list does, taps the tabs, types the name and delivers the result. */
	private void filter(String from, String name, int... tabs) {
		host.findViewById(R.id.tv_search_view).performClick();
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		// extra_from tells the filter which list opened it, and shows the list passed its own
		// identity.
		assertEquals(from, started.intent.getStringExtra("extra_from"));
		FilterSupplierActivity screen = Robolectric.buildActivity(FilterSupplierActivity.class, started.intent).setup().get();
		for (int tab : tabs) {
			screen.findViewById(tab).performClick();
		}
		((EditText) screen.findViewById(R.id.et_search_content)).setText(name);
		screen.findViewById(R.id.rl_ok_btn).performClick();
		assertTrue(screen.isFinishing());
		// The result is handed back by hand, because the two activities are built separately.
		shadowOf(host).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void myListShowsTheUsersSuppliersWithMarksAndContactRows() throws Exception {
		showList();
		// My list holds seven suppliers, highest id first.
		assertEquals(Arrays.asList("2007", "2006", "2005", "2004", "2003", "2002", "2001"), ids());
		assertEquals("我的供应商", ((TextView) host.findViewById(R.id.tv_list_filter)).getText().toString());
		assertEquals("北京甜心蛋糕坊 未在线 已签约 上线90天", text(lv.getChildAt(0)));
		assertEquals("北京星光KTV 在线 无效 上线200天", text(lv.getChildAt(1)));
		// The new-shop badge is INVISIBLE rather than GONE on other rows, so row layout stays
		// aligned.
		assertEquals(View.VISIBLE, lv.getChildAt(2).findViewById(R.id.iv_new_shop).getVisibility());
		assertEquals(View.INVISIBLE, lv.getChildAt(0).findViewById(R.id.iv_new_shop).getVisibility());
		lv.expandGroup(0);
		// Child rows are bound only after expanding. The test waits for the phone row, then reads
		// position 1 to find the address row right under the group.
		waitFor(() -> row("13900000007") != null);
		assertEquals("北京市丰台区丰台路66号", text(lv.getChildAt(1)));
	}

	@Test
	public void titlePopupSwitchesToAllSuppliersWhichLoadsMoreAndRefreshes() throws Exception {
		showList();
		switchList();
		// The all list's first page has 10 suppliers starting at 2027.
		waitFor(() -> ids().size() == 10 && ids().get(0).equals("2027"));
		assertEquals("所有供应商", ((TextView) host.findViewById(R.id.tv_list_filter)).getText().toString());
		// Selecting the last row loads the next page. Twenty rows ending at 2008 means pages of
		// ten counting down from 2027, and pull then resets to one page.
		lv.setSelection(9);
		waitFor(() -> ids().size() == 20);
		assertEquals("2008", ids().get(19));
		pull();
		waitFor(() -> ids().size() == 10);
	}

	@Test
	public void filterWithPublicAndANameReloadsTheAllListWithPublicOnes() throws Exception {
		showList();
		switchList();
		waitFor(() -> ids().size() == 10);
		filter("extra_from_all_supplier", "北京", R.id.tv_public);
		// Public plus the name 北京 leaves three suppliers, fewer than a page.
		waitFor(() -> ids().size() < 10);
		assertEquals(Arrays.asList("2027", "2019", "2018"), ids());
	}

	@Test
	public void levelChosenInTheFilterIsSentAndASwitchOfListDropsIt() throws Exception {
		showList();
		filter("extra_from_my_supplier", "", R.id.tv_supplier_asterisk);
		waitFor(() -> ids().size() < 7);
		// The asterisk level leaves 2007 and 2001. After switching, paging matches the unfiltered
		// all list, so the level was dropped.
		assertEquals(Arrays.asList("2007", "2001"), ids());
		switchList();
		waitFor(() -> ids().size() == 10);
		lv.setSelection(9);
		waitFor(() -> ids().size() == 20);
		assertEquals("2008", ids().get(19));
	}

	@Test
	public void pickingUpAPublicSupplierMakesItTheUsersPrivateOne() throws Exception {
		showList();
		switchList();
		waitFor(() -> ids().size() == 10 && ids().get(0).equals("2027"));
		assertTrue(lv.getChildAt(0).findViewById(R.id.ll_settings_layout).isClickable());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
		lv.getChildAt(0).findViewById(R.id.ll_settings_layout).performClick();
		// The pick-up shows in the row: the private label, a settings area that is no longer
		// clickable and the contact phone. The seed now holds owner 1001 and isPublic 0.
		waitFor(() -> "捡回成功".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("私有", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_public)).getText().toString());
		assertFalse(lv.getChildAt(0).findViewById(R.id.ll_settings_layout).isClickable());
		assertEquals("13900000027", ((Supplier) lv.getExpandableListAdapter().getGroup(0)).getContactorPhone());
		assertEquals("1001", stored("2027").get("ownerUid").getAsString());
		assertEquals(0, stored("2027").get("isPublic").getAsInt());
	}

	@Test
	public void callingASupplierOffersItsNumbersAndLogsTheVisitResultOnceConnectedWhileTheListIsOpen() throws Exception {
		showList();
		lv.expandGroup(2);
		waitFor(() -> row("13900000005,010-62556677") != null);
		// A contact row with two comma-joined numbers offers them as a list dialog.
		row("13900000005,010-62556677").performClick();
		AlertDialog numbers = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList("13900000005", "010-62556677"),
				Arrays.asList(Arrays.stream(shadowOf(numbers).getItems()).map(Object::toString).toArray()));
		shadowOf(numbers).clickOnItem(1);
		Intent dial = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Choosing 010-62556677 dials it with the dash removed.
		assertEquals("tel:01062556677", dial.getDataString());
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Going off-hook after dialing raises the visit-result dialog while the fragment is
		// attached.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(result.isShowing());
		result.findViewById(R.id.radio_wanttodo).performClick();
		result.findViewById(R.id.bt_ok).performClick();
		waitFor(() -> "拜访已添加".equals(ShadowToast.getTextOfLatestToast()));
		// The newest visit is the last one appended to the seed. It records spId 2005, visitType
		// 0, and isCooperated 2 for the wanttodo choice, with both numbers kept joined.
		JsonArray visits = backend.seed("visit.json").getAsJsonArray("visits");
		JsonObject visit = visits.get(visits.size() - 1).getAsJsonObject();
		assertEquals("2005", visit.get("spId").getAsString());
		assertEquals("0", visit.get("visitType").getAsString());
		assertEquals("2", visit.get("isCooperated").getAsString());
		assertEquals("13900000005,010-62556677", visit.get("contactorPhone").getAsString());
		row("13900000005,010-62556677").performClick();
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// With the fragment removed, a later off-hook no longer shows the visit dialog, so the
		// call state is followed only while the list is open.
		host.getSupportFragmentManager().beginTransaction()
				.remove(host.getSupportFragmentManager().findFragmentById(android.R.id.content)).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertFalse(result.isShowing());
	}

	/** A pull down from the top of the list, far enough to refresh. */
	private void pull() {
		// Scrolling to the top and idling lets the pull view see the list at its start. Then DOWN
		// at y 50, MOVE and UP at y 300 drag 250 pixels down, 10 ms apart.
		lv.setSelection(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 300, 0));
	}

	@Test
	public void aFailedLoadMoreRefreshOrFilterCanBeTakenAgain() throws Exception {
		showList();
		switchList();
		waitFor(() -> ids().size() == 10 && ids().get(0).equals("2027"));
		// Once the backend drops the token, the next page request is refused with the sign-in
		// message.
		backend.signOut(Session.get(context).getToken());
		lv.setSelection(9);
		waitFor(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		signIn();
		// Going back to the top and then the last row again fires load-more a second time. It
		// succeeds, so the failure did not block paging.
		lv.setSelection(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		lv.setSelection(9);
		waitFor(() -> ids().size() == 20);
		assertEquals("2008", ids().get(19));
		backend.signOut(Session.get(context).getToken());
		pull();
		waitForRequests();
		// The pull view's first child is hidden after the failed refresh, so another pull works.
		assertEquals(View.GONE, ptr.getChildAt(0).getVisibility());
		signIn();
		pull();
		waitFor(() -> ids().size() == 10);
		backend.signOut(Session.get(context).getToken());
		filter("extra_from_all_supplier", "", R.id.tv_private);
		waitForRequests();
		// A failed filtered load shows 加载失败 with a retry button. The retry reloads, and paging
		// afterwards reaches 2008 again.
		assertEquals("加载失败", ((TextView) host.findViewById(R.id.tipTextView)).getText().toString());
		signIn();
		host.findViewById(R.id.nextActivityButton).performClick();
		waitForRequests();
		lv.setSelection(9);
		waitFor(() -> ids().size() == 20);
		assertEquals("2008", ids().get(19));
	}

	@Test
	public void anEditSeenOnReturnLeavesTheFilteredPagesToGoOn() throws Exception {
		showList();
		switchList();
		waitFor(() -> ids().size() == 10);
		filter("extra_from_all_supplier", "");
		waitForRequests();
		lv.setSelection(9);
		waitFor(() -> ids().size() == 20);
		// Sets the flag that marks a supplier edit or add, then pauses and resumes the host.
		// Paging still continues from 20 to 27 ending at 2001, so the filtered pages stay in
		// place.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_edit_or_add_suppler", true).commit();
		hostController.pause().resume();
		lv.setSelection(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		lv.setSelection(19);
		waitFor(() -> ids().size() == 27);
		assertEquals("2001", ids().get(26));
	}

	@Test
	public void refusedListShowsTheServersMessageAndRetryReloads() throws Exception {
		// No sign-in here, so the first load is refused and shows the failure text. showList is
		// skipped, and lv is fetched after the retry.
		host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SupplierFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		waitFor(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("加载失败", ((TextView) host.findViewById(R.id.tipTextView)).getText().toString());
		signIn();
		host.findViewById(R.id.nextActivityButton).performClick();
		lv = ((PullToRefreshExpandableListView2) host.findViewById(R.id.pulltorefresh_expandlistview)).getRefreshableView();
		waitFor(() -> lv.getExpandableListAdapter().getGroupCount() == 7);
	}

	@Test
	public void settingsAreaOfAMyRowOpensItsOperationsMenuLeadingToItsScreens() throws Exception {
		showList();
		// The settings area of a row in my list opens SupplierSettingsActivity for that supplier,
		// 2007.
		lv.getChildAt(0).findViewById(R.id.ll_settings_layout).performClick();
		Intent menu = shadowOf(host).getNextStartedActivity();
		assertEquals(SupplierSettingsActivity.class.getName(), menu.getComponent().getClassName());
		SupplierSettingsActivity screen = Robolectric.buildActivity(SupplierSettingsActivity.class, menu).setup().get();
		// Each row gives the menu item, the screen it should start and the extra key. The extra is
		// either a Supplier or a plain id, and both are compared as 2007.
		Object[][] rows = {
				{R.id.ll_edit_supplier_layout, LookAtSupplierActivity.class, "supplier"},
				{R.id.ll_look_aptitude_layout, QualificationListActivity.class, "supplier"},
				{R.id.ll_add_interview_layout, MerchantVisitListActivity.class, "supplier"},
				{R.id.ll_supplier_account_info, MerchantAccountInfoActivity.class, "spId"},
				{R.id.ll_get_cash_layout, MerchantDrawMoneyOperateActivity.class, "supplierId"},
		};
		for (Object[] row : rows) {
			screen.findViewById((Integer) row[0]).performClick();
			Intent next = shadowOf(screen).getNextStartedActivity();
			assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
			Object extra = next.getExtras().get((String) row[2]);
			assertEquals("2007", extra instanceof Supplier ? ((Supplier) extra).getId() : extra);
		}
	}
}
