/*
 * Opens the supplier address book with the extras it reads and checks what it shows. It checks the
 * supplier's accounts loading into the pull-to-refresh list, and the empty-list tip whose button
 * leaves the screen.
 */
package com.lanvaro.cloud.activity;

import static com.lanvaro.cloud.activity.MerchantAccountInfoActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;

import com.duoduo.widget.pulltorefresh.library.PullToRefreshListView;
import com.lanvaro.cloud.AppTestBase;
import com.lanvaro.cloud.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AddressListActivityTest extends AppTestBase {

	/** Started with the extras it reads (settings start it without them: see SetupFragmentTest). */
	private AddressListActivity start(String spId, String name) {
		// The supplierId selects whose accounts are loaded, and the supplierName becomes the
		// title.
		Intent intent = new Intent(context, AddressListActivity.class).putExtra("supplierId", spId)
				.putExtra("supplierName", name);
		return Robolectric.buildActivity(AddressListActivity.class, intent).setup().get();
	}

	@Test
	public void listsTheSuppliersAccountsOnOpening() throws Exception {
		signIn();
		AddressListActivity a = start("2001", "北京鲜果园餐饮有限公司");
		assertEquals("北京鲜果园餐饮有限公司", text(a, R.id.title));
		ListAdapter adapter = ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView().getAdapter();
		// The accounts arrive asynchronously, so the test waits until all three rows are in the
		// adapter before reading row 1.
		waitFor(() -> adapter.getCount() == 3);
		View row = adapter.getView(1, null, null);
		assertEquals("鲜果园朝阳店", text(row, R.id.tv_name));
		assertEquals("账号：62001001", text(row, R.id.tv_account));
		assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
	}

	@Test
	public void supplierWithoutAccountsSaysSoAndGoesBack() throws Exception {
		signIn();
		// With a null name the title keeps its default text.
		AddressListActivity a = start("2003", null);
		assertEquals("通讯录", text(a, R.id.title));
		waitFor(() -> "此供应商暂无虚拟帐号!".equals(text(a, R.id.tipTextView)));
		// The tip's button finishes the screen instead of retrying.
		a.findViewById(R.id.nextActivityButton).performClick();
		assertTrue(a.isFinishing());
	}
}
