/*
 * Robolectric tests for the supplier account screen, which is started with an spId extra and loads
 * its accounts from the test backend. start() returns as soon as the activity is set up, while
 * open() also waits for the loading overlay to hide, so only successful loads go through open().
 * fdRow binds a group's child row the way the expandable list would. The tests cover display and
 * pull-to-refresh, the failure overlay's back and retry buttons, and edits made through
 * MerchantAccountUpInfoActivity, whose result is handed back with request code 555 and result code
 * 330.
 */
package com.lanvaro.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.duoduo.widget.pulltorefresh.library.PullToRefreshExpandableListView2;
import com.google.gson.JsonObject;
import com.lanvaro.cloud.AppTestBase;
import com.lanvaro.cloud.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class MerchantAccountInfoActivityTest extends AppTestBase {

	private MerchantAccountInfoActivity start(String spId) {
		Intent intent = new Intent(context, MerchantAccountInfoActivity.class).putExtra("spId", spId);
		return Robolectric.buildActivity(MerchantAccountInfoActivity.class, intent).setup().get();
	}

	private MerchantAccountInfoActivity open(String spId) {
		MerchantAccountInfoActivity a = start(spId);
		// On failures the overlay stays visible, as failureStatesGoBackOrRetry shows, so this wait
		// only ends for a load that succeeds.
		waitFor(() -> a.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
		return a;
	}

	/**
	 * The two text helpers are static because the other merchant tests import them.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The child row of fd account number group, as the list binds it. */
	static View fdRow(MerchantAccountInfoActivity a, int group) {
		PullToRefreshExpandableListView2 ptr = a.findViewById(R.id.fp_list);
		ExpandableListAdapter adapter = ptr.getRefreshableView().getExpandableListAdapter();
		// Child 0 of the group is built through the adapter with isLastChild set, so it works
		// whether or not the group is expanded. Each call returns a new view, so clicks on it
		// reach the row's listeners, not views on screen.
		return adapter.getChildView(group, 0, true, null, ptr.getRefreshableView());
	}

	@Test
	public void showsTheAccountsAndReloadsOnPull() throws Exception {
		signIn();
		MerchantAccountInfoActivity a = open("2001");
		assertEquals("xianguoyuan", text(a, R.id.sp_user_name));
		assertEquals("xgy2014", text(a, R.id.sp_pwd_name));
		// The withdrawal password is masked with six stars.
		assertEquals("******", text(a, R.id.sp_withdraw_pwd_name));
		PullToRefreshExpandableListView2 ptr = a.findViewById(R.id.fp_list);
		ExpandableListAdapter adapter = ptr.getRefreshableView().getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		// Group 1 is the second fd account; its group view carries the store name.
		assertEquals("鲜果园海淀店", text(adapter.getGroupView(1, false, null, ptr), R.id.tv_name_metchant_list_item));
		View row = fdRow(a, 1);
		assertEquals("xgy_haidian", text(row, R.id.fp_user_name));
		assertEquals("******", text(row, R.id.fp_pwd_name));
		assertEquals("13800002012", text(row, R.id.fp_phnoe));
		assertEquals("20140001", text(fdRow(a, 0), R.id.fp_withdraw_pwd_name));

		// The seeded supplier name changes on the backend, so the new name can appear only if the
		// pull really fetches again.
		backend.seed("merchant.json").getAsJsonArray("suppliers").get(0).getAsJsonObject().addProperty("name", "xgy_new");
		long t = SystemClock.uptimeMillis();
		// Down at y 50, a move to y 300 after 100 ms, and up after 200 ms: a 250 px downward drag
		// that starts the list's refresh.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 300, 0));
		waitFor(() -> "xgy_new".equals(text(a, R.id.sp_user_name)));
		// The group count is still 2 after the reload, so the data is replaced, not appended.
		assertEquals(2, adapter.getGroupCount());

		// Supplier 2003 loads with the fd header text gone.
		assertEquals(View.GONE, open("2003").findViewById(R.id.fp_tv).getVisibility());
	}

	@Test
	public void failureStatesGoBackOrRetry() throws Exception {
		// Before signIn the load fails, and the overlay asks the user to sign in again.
		MerchantAccountInfoActivity signedOut = start("2001");
		waitFor(() -> "请重新登录".equals(text(signedOut, R.id.tipTextView)));
		signIn();

		MerchantAccountInfoActivity unknown = start("9999");
		waitFor(() -> "未找到该供应商的账户".equals(text(unknown, R.id.tipTextView)));
		// The loading view stays visible on failure because it hosts the tip text and the action
		// button.
		assertEquals(View.VISIBLE, unknown.findViewById(R.id.loading).getVisibility());
		assertEquals("返回", text(unknown, R.id.nextActivityButton));
		// For an unknown supplier the button reads "back" and finishes the screen.
		unknown.findViewById(R.id.nextActivityButton).performClick();
		assertTrue(unknown.isFinishing());

		ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the error is shown during setup itself, so it is asserted without
		// waiting. The network is put back before the retry button is pressed.
		shadowOf(cm).setActiveNetworkInfo(null);
		MerchantAccountInfoActivity offline = start("2001");
		assertEquals(context.getString(R.string.network_error_please_check), text(offline, R.id.tipTextView));
		shadowOf(cm).setActiveNetworkInfo(network);
		offline.findViewById(R.id.nextActivityButton).performClick();
		// After the retry the content rows stay hidden until the new load completes.
		assertFalse(offline.findViewById(R.id.sp_user_name_la).isShown());
		waitFor(() -> "xianguoyuan".equals(text(offline, R.id.sp_user_name)));
		assertFalse(offline.isFinishing());
	}

	@Test
	public void changedWithdrawPasswordIsShownAfterReturn() throws Exception {
		signIn();
		MerchantAccountInfoActivity a = open("2001");
		a.findViewById(R.id.sp_user_withdraw_pwd_la).performClick();
		IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		// The withdrawal-password row opens the edit screen with request code 555. The edit screen
		// finishes with result 330, and passing that result back makes the info screen reload.
		assertEquals(555, next.requestCode);
		MerchantAccountUpInfoActivity up = Robolectric.buildActivity(MerchantAccountUpInfoActivity.class, next.intent).setup().get();
		assertEquals("重置提现密码", text(up, R.id.la));
		up.findViewById(R.id.sure).performClick();
		// An empty field is refused with a toast and the edit screen stays open.
		assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) up.findViewById(R.id.pwd)).setText("tx2015");
		up.findViewById(R.id.sure).performClick();
		waitFor(up::isFinishing);
		assertEquals(330, shadowOf(up).getResultCode());
		shadowOf(a).receiveResult(next.intent, 330, null);
		waitFor(() -> "tx2015".equals(text(a, R.id.sp_withdraw_pwd_name)));
	}

	@Test
	public void fdLoginNameTakenByAnotherAccountIsRefused() throws Exception {
		signIn();
		MerchantAccountInfoActivity a = open("2001");
		fdRow(a, 1).findViewById(R.id.fp_user_name_la).performClick();
		Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
		// The fd row passes its account id in the id extra.
		assertEquals(3002, next.getIntExtra("id", 0));
		MerchantAccountUpInfoActivity up = Robolectric.buildActivity(MerchantAccountUpInfoActivity.class, next).setup().get();
		assertEquals("修改用户名", text(up, R.id.la));
		((EditText) up.findViewById(R.id.pwd)).setText("xianguoyuan");
		up.findViewById(R.id.sure).performClick();
		waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(up.isFinishing());
		JsonObject fd = backend.seed("merchant.json").getAsJsonArray("suppliers").get(0).getAsJsonObject()
				.getAsJsonArray("fds").get(1).getAsJsonObject();
		assertEquals("xgy_haidian", fd.get("loginName").getAsString());
	}
}
