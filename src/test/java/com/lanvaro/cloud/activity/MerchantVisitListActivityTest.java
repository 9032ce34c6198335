/*
 * Drives the visit list of a supplier as the supplier settings screen opens it. It checks the
 * first page of visits and their row fields, loading the next page at the end of the list,
 * pull-to-refresh back to page one, and the header button that starts the add screen. A second
 * test makes a load-more request fail and shows that the same page is asked for again. The open
 * and list helpers are package-visible because MerchantVisitArriveActivityTest reuses them.
 */
package com.lanvaro.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.duoduo.widget.pulltorefresh.library.PullToRefreshListView;
import com.lanvaro.cloud.AppTestBase;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.bean.Supplier;
import com.lanvaro.cloud.bean.Visit;
import com.lanvaro.cloud.fragment.TodoFragmentTest;
import com.lanvaro.cloud.http.Session;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class MerchantVisitListActivityTest extends AppTestBase {

	/** The list as the supplier settings screen opens it. */
	static MerchantVisitListActivity open(String id, String fullName, String contactorName, String contactorPhone) {
		// Only id, name and contact fields are set. The list receives the object as the "supplier"
		// serializable extra.
		Supplier supplier = new Supplier();
		supplier.setId(id);
		supplier.setFullName(fullName);
		supplier.setContactorName(contactorName);
		supplier.setContactorPhone(contactorPhone);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantVisitListActivity.class);
		intent.putExtra("supplier", supplier);
		return Robolectric.buildActivity(MerchantVisitListActivity.class, intent).setup().get();
	}

	static ListView list(MerchantVisitListActivity screen) {
		// PullToRefreshListView wraps the real ListView, so counts, items and selection go through
		// getRefreshableView.
		return ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void visitsPageToTheLastPageRefreshAndTheHeaderAddsOne() throws Exception {
		signIn();
		MerchantVisitListActivity screen = open("2001", "北京鲜果园餐饮有限公司", "赵强", "13800138001");
		ListView lv = list(screen);
		// More than one child means more than the header has been laid out, so the first page has
		// arrived.
		waitFor(() -> lv.getChildCount() > 1);
		assertEquals(10, rows(lv));
		View first = lv.getChildAt(1);
		assertEquals("电话拜访", text(first, R.id.tv_type_visit_list));
		// Formatting the same epoch milliseconds with the default zone makes the check match the
		// row in whatever zone the tests run.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1401321600000L)),
				text(first, R.id.tv_date_content_visit_list));
		assertEquals("电话沟通新品上线时间", text(first, R.id.tv_content_visit_list));
		// The row's result text has surrounding spaces, hence the trim.
		assertEquals("暂不合作", text(first, R.id.tv_visit_result).trim());

		// Jumping to the last row triggers the next page: 10 rows grow to 12, so the last page
		// adds two visits.
		lv.setSelection(lv.getCount() - 1);
		waitFor(() -> rows(lv) == 12);
		assertEquals("初次电话介绍平台", ((Visit) lv.getItemAtPosition(12)).getDetail());
		// Scrolling back to the top and idling the looper lets the pull gesture reach the header.
		// The refresh then drops back to page one, 10 rows.
		lv.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		TodoFragmentTest.pull(screen.findViewById(R.id.listview));
		waitFor(() -> rows(lv) == 10);

		screen.findViewById(R.id.iv_right_one).performClick();
		ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MerchantVisitArriveActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(555, next.requestCode);
		// The supplier extra is passed on unchanged, so the add screen knows which supplier the
		// visit belongs to.
		assertEquals("2001", ((Supplier) next.intent.getSerializableExtra("supplier")).getId());
	}

	@Test
	public void aFailedLoadMoreIsAskedForAgain() throws Exception {
		signIn();
		MerchantVisitListActivity screen = open("2001", "北京鲜果园餐饮有限公司", "赵强", "13800138001");
		ListView lv = list(screen);
		waitFor(() -> lv.getChildCount() > 1);
		// Dropping the token on the backend makes the next page request fail while the loaded
		// first page stays on screen.
		backend.signOut(Session.get(context).getToken());
		lv.setSelection(lv.getCount() - 1);
		// Nothing visible changes on failure, so this waits for requests to finish rather than for
		// a view state. Rows stay at 10.
		waitForRequests();
		assertEquals(10, rows(lv));

		signIn();
		// Scrolling away and back to the end fires the end-of-list load again. Reaching 12 shows
		// the failed page was not recorded as loaded.
		lv.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		lv.setSelection(lv.getCount() - 1);
		waitFor(() -> rows(lv) == 12);
	}
}
