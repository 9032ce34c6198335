package com.lanvaro.cloud.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.duoduo.widget.pulltorefresh.library.PullToRefreshListView;
import com.lanvaro.cloud.AppTestBase;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.activity.BaseActivity;
import com.lanvaro.cloud.activity.MerchantRemindActivity;
import com.lanvaro.cloud.bean.Backlog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TodoFragmentTest extends AppTestBase {

	/**
	 * show() sets host and fragment, and the helpers read them, so each test calls show() before
	 * any helper.
	 */
	private BaseActivity host;
	private TodoFragment fragment;

	private void show() {
		// setup() drives the activity through create, start and resume, so it can take a fragment
		// transaction at once.
		host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		fragment = showIn(host);
	}

	/** Shows the to-do list (MainActivity's page 1) in the project's BaseActivity. */
	public static TodoFragment showIn(BaseActivity host) {
		TodoFragment fragment = new TodoFragment();
		// android.R.id.content is the activity's root content frame, so the fragment fills the
		// window.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// commit() only queues the transaction; running it here makes fragment.getView() non-null
		// as soon as showIn returns.
		host.getSupportFragmentManager().executePendingTransactions();
		return fragment;
	}

	private PullToRefreshListView ptr() {
		// The fragment's layout holds the pull-to-refresh wrapper under R.id.listview;
		// getRefreshableView() on it gives the inner ListView.
		return (PullToRefreshListView) fragment.getView().findViewById(R.id.listview);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private View loading() {
		// The loading panel carries the tip text and the retry or next button that the failure
		// test reads.
		return fragment.getView().findViewById(R.id.loading);
	}

	@Test
	public void rowsShowTheItemAndOpenTheMerchantRemind() throws Exception {
		signIn();
		show();
		ListView lv = ptr().getRefreshableView();
		// More than two children means the first page has been laid out as rows, not only the
		// non-item view at position 0.
		waitFor(() -> lv.getChildCount() > 2);
		assertEquals(10, rows(lv));
		// Position 0 holds no item (in the next test getItemAtPosition(1) is the first Backlog),
		// so child 1 is the first row and child 3 the third.
		View first = lv.getChildAt(1);
		assertEquals("北京鲜果园餐饮有限公司", text(first, R.id.tv_title));
		assertEquals("框架协议", text(first, R.id.tv_content));
		assertEquals("上线ID:880001", text(first, R.id.tv_id));
		// The expected text formats the same instant in the JVM's default zone, so the assertion
		// holds in any time zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1402563600000L)), text(first, R.id.tv_date));
		assertEquals("待审核", text(first, R.id.tv_statu));
		// A pending status is drawn in v_orange with its rejection counter hidden; the rejected
		// row below uses v_red and shows the count.
		assertEquals(host.getResources().getColor(R.color.v_orange), ((TextView) first.findViewById(R.id.tv_statu)).getCurrentTextColor());
		assertEquals(View.GONE, first.findViewById(R.id.tv_reject).getVisibility());
		View third = lv.getChildAt(3);
		assertEquals("团购单", text(third, R.id.tv_content));
		assertEquals("审核驳回", text(third, R.id.tv_statu));
		assertEquals(host.getResources().getColor(R.color.v_red), ((TextView) third.findViewById(R.id.tv_statu)).getCurrentTextColor());
		assertEquals("驳回4次", text(third, R.id.tv_reject));

		// Clicking a row must start MerchantRemindActivity with that row's Backlog as the
		// serializable extra "backlog"; EC3003 is the third item.
		third.performClick();
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(MerchantRemindActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("EC3003", ((Backlog) started.getSerializableExtra("backlog")).getId());
	}

	@Test
	public void loadMoreReachesTheLastPageAndPullToRefreshStartsOver() throws Exception {
		signIn();
		show();
		ListView lv = ptr().getRefreshableView();
		waitFor(() -> rows(lv) == 10);
		// Selecting the last position scrolls to the end, which makes the fragment ask for the
		// next page.
		lv.setSelection(lv.getCount() - 1);
		// After one load-more there are 12 rows: the first page held 10, and the second returns
		// the remaining 2, which are appended.
		waitFor(() -> rows(lv) == 12);
		assertEquals("EC3012", ((Backlog) lv.getItemAtPosition(12)).getId());

		lv.setSelection(0);
		// Idling the main looper after scrolling back lets the scroll settle, so the list is at
		// its top when the pull begins.
		shadowOf(Looper.getMainLooper()).idle();
		pull(ptr());
		// After the refresh the list holds exactly one page again, starting at EC3001, so the
		// first page replaces the loaded rows rather than being added to them.
		waitFor(() -> rows(lv) == 10);
		assertEquals("EC3001", ((Backlog) lv.getItemAtPosition(1)).getId());
	}

	@Test
	public void failureOffersARetryAndAnEmptyListSaysSo() throws Exception {
		// There is no signIn() here, so the first request carries no valid session and the backend
		// answers 401.
		show();
		TextView tip = (TextView) loading().findViewById(R.id.tipTextView);
		TextView button = (TextView) loading().findViewById(R.id.nextActivityButton);
		waitFor(() -> tip.getText().toString().startsWith("401"));
		// The tip joins the error code and the message with a colon.
		assertEquals("401:请重新登录", tip.getText().toString());
		assertEquals("重试一下", button.getText().toString());
		// While the panel shows an error, the list is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, ptr().getVisibility());

		signIn("wangfang", "wf2014");
		// Pressing the button after signing in as a user with an empty to-do list reloads the list
		// instead of leaving the error shown.
		button.performClick();
		waitFor(() -> "您还没有待办事项".equals(tip.getText().toString()));
		assertEquals("查看看其他", button.getText().toString());
		// On an empty result the loading panel stays visible with an empty-list message, and the
		// button text changes from the retry text.
		assertEquals(View.VISIBLE, loading().getVisibility());
		assertEquals(0, rows(ptr().getRefreshableView()));
	}

	/** A finger pull from y=50 down to y=300 and release. */
	public static void pull(View ptr) {
		// All three events share the down time t, with event times t, t+50 and t+100, so they form
		// one gesture moving 250 px downward at x=100.
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
	}
}
