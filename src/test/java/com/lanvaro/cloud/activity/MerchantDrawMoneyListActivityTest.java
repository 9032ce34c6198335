/*
 * Tests for the supplier withdrawal account list, which reads its supplierId and supplierName
 * extras, loads the accounts into a pull-to-refresh list and falls back to an empty state with a
 * back button when there are none.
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

public class MerchantDrawMoneyListActivityTest extends AppTestBase {

	/** Nothing in the app starts this screen: it is started with the extras it reads. */
	private MerchantDrawMoneyListActivity start(String spId, String name) {
		Intent intent = new Intent(context, MerchantDrawMoneyListActivity.class).putExtra("supplierId", spId)
				.putExtra("supplierName", name);
		return Robolectric.buildActivity(MerchantDrawMoneyListActivity.class, intent).setup().get();
	}

	@Test
	public void listsTheSuppliersWithdrawalAccounts() throws Exception {
		signIn();
		MerchantDrawMoneyListActivity a = start("2001", "北京鲜果园餐饮有限公司");
		assertEquals("北京鲜果园餐饮有限公司", text(a, R.id.title));
		ListAdapter adapter = ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView().getAdapter();
		// Rows come in asynchronously; supplier 2001 has three.
		waitFor(() -> adapter.getCount() == 3);
		View row = adapter.getView(1, null, null);
		assertEquals("鲜果园朝阳店", text(row, R.id.tv_merchant_name));
		// A row shows its account number with a label, the withdrawable amount with two decimals
		// and a unit, and one line per bank made of branch, holder and card number separated by
		// spaces.
		assertEquals("账号：62001001", text(row, R.id.tv_account_num));
		assertEquals("可提现：12345.60元", text(row, R.id.tv_cash_out_money));
		assertEquals("招商银行北京朝阳支行 北京鲜果园餐饮有限公司 6225880100012001\n中国工商银行北京海淀支行 王鲜 6222020200012002",
				text(row, R.id.tv_banks));
		// A zero amount is still shown with two decimals.
		assertEquals("可提现：0.00元", text(adapter.getView(2, null, null), R.id.tv_cash_out_money));
	}

	@Test
	public void supplierWithoutAccountsShowsTheEmptyStateThatGoesBack() throws Exception {
		signIn();
		// A null supplier name leaves the screen's default title in place.
		MerchantDrawMoneyListActivity a = start("2003", null);
		assertEquals("提现申请", text(a, R.id.title));
		waitFor(() -> "此供应商暂无提现账户".equals(text(a, R.id.tipTextView)));
		assertEquals("返回", text(a, R.id.nextActivityButton));
		a.findViewById(R.id.nextActivityButton).performClick();
		assertTrue(a.isFinishing());
	}
}
