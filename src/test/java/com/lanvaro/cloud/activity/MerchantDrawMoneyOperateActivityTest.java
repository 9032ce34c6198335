/*
 * Tests for the withdrawal screen, which is started with supplier id, name and phone extras. It
 * loads the drawable contract and its banks, shows the amount, and posts a cash-out after a
 * confirm dialog. contract() reads the live seed, so the tests can see what the backend stored or
 * change it between steps. confirm() presses the draw button and returns the dialog, checking that
 * the button stays unclickable while the dialog is open. The tests cover bank choice, cancel,
 * which contract is drawn, refusals, the offline start and an empty contract list.
 */
package com.lanvaro.cloud.activity;

import static com.lanvaro.cloud.activity.MerchantAccountInfoActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanvaro.cloud.AppTestBase;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.bean.DrawCashBean;
import com.lanvaro.cloud.http.AppApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MerchantDrawMoneyOperateActivityTest extends AppTestBase {

	/** The screen as the supplier settings open it. */
	private MerchantDrawMoneyOperateActivity start(String spId, String name, String phone) {
		Intent intent = new Intent(context, MerchantDrawMoneyOperateActivity.class).putExtra("supplierId", spId)
				.putExtra("supplierName", name).putExtra("supplierPhoneNumber", phone);
		return Robolectric.buildActivity(MerchantDrawMoneyOperateActivity.class, intent).setup().get();
	}

	private JsonObject contract(int supplier, int index) {
		// supplier is a position in the seed's suppliers array, not an spId. The tests pair index
		// 0 with 2001, 1 with 2002 and 3 with 2004.
		return backend.seed("merchant.json").getAsJsonArray("suppliers").get(supplier).getAsJsonObject()
				.getAsJsonArray("contracts").get(index).getAsJsonObject();
	}

	private static AlertDialog confirm(MerchantDrawMoneyOperateActivity a) {
		a.findViewById(R.id.bt_draw_money).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(a.findViewById(R.id.bt_draw_money).isClickable());
		return dialog;
	}

	@Test
	public void withdrawsTheWholeContractOnce() throws Exception {
		signIn();
		MerchantDrawMoneyOperateActivity a = start("2002", "上海悦读书店", "13900002002");
		waitFor(() -> !text(a, R.id.tv_draw_money).isEmpty());
		// The amount on screen has a thousands separator. The confirm message below shows the same
		// sum without one.
		assertEquals("8,000.50", text(a, R.id.tv_draw_money));
		assertEquals("上海悦读书店", text(a, R.id.tv_draw_money_supplier_name));
		assertEquals("交通银行上海徐汇支行", text(a, R.id.tv_draw_money_bank_name));
		assertEquals("6222600300012003", text(a, R.id.tv_draw_money_bank_account_number));
		assertEquals("13900002002", text(a, R.id.et_draw_money_phone));

		AlertDialog dialog = confirm(a);
		assertEquals("确认提现8000.50元", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(a::isFinishing);
		assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
		// Submitting draws the whole amount: the contract's money drops to zero and the cash-out
		// record keeps the bank.
		assertEquals("0.00", contract(1, 0).get("money").getAsString());
		assertEquals("交通银行上海徐汇支行", contract(1, 0).getAsJsonObject("cashOut").get("bank").getAsString());

		// A second start finds no contract left to draw, so it shows the toast and finishes
		// without any tap.
		MerchantDrawMoneyOperateActivity again = start("2002", "上海悦读书店", "13900002002");
		waitFor(again::isFinishing);
		assertEquals("此虚拟帐号暂无可以提现的合同!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void chosenBankIsPaidAfterACancelledConfirm() throws Exception {
		signIn();
		MerchantDrawMoneyOperateActivity a = start("2001", "北京鲜果园餐饮有限公司", "13800002001");
		waitFor(() -> !text(a, R.id.tv_draw_money).isEmpty());
		a.findViewById(R.id.rl_select_bank).performClick();
		ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertArrayEquals(new CharSequence[] {
				"开户行：招商银行北京朝阳支行\n户    名：北京鲜果园餐饮有限公司\n账    号：6225880100012001",
				"开户行：中国工商银行北京海淀支行\n户    名：王鲜\n账    号：6222020200012002" }, chooser.getItems());
		// Picking the second bank replaces all three fields on screen: holder, bank name and card
		// number.
		chooser.clickOnItem(1);
		assertEquals("王鲜", text(a, R.id.tv_draw_money_supplier_name));
		assertEquals("中国工商银行北京海淀支行", text(a, R.id.tv_draw_money_bank_name));
		assertEquals("6222020200012002", text(a, R.id.tv_draw_money_bank_account_number));

		confirm(a).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Cancelling only dismisses the dialog; idling lets the posted re-enable run, and the
		// button becomes clickable again.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.findViewById(R.id.bt_draw_money).isClickable());
		((EditText) a.findViewById(R.id.et_draw_money_phone)).setText(" 13811112222 ");
		confirm(a).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(a::isFinishing);
		JsonObject cashOut = contract(0, 0).getAsJsonObject("cashOut");
		// The cash-out uses the chosen bank's id and name, and the amount is sent without a
		// separator.
		assertEquals(502, cashOut.get("bankId").getAsInt());
		assertEquals("中国工商银行北京海淀支行", cashOut.get("bank").getAsString());
		assertEquals("12345.60", cashOut.get("money").getAsString());
		assertEquals("13811112222", cashOut.get("mobile").getAsString());
	}

	@Test
	public void withSeveralBanksTheFirstIsShownAndPaidWithoutAPick() throws Exception {
		signIn();
		MerchantDrawMoneyOperateActivity a = start("2001", "北京鲜果园餐饮有限公司", "13800002001");
		waitFor(() -> !text(a, R.id.tv_draw_money).isEmpty());
		// With several banks and no pick, the first is shown and is the one paid.
		assertEquals("招商银行北京朝阳支行", text(a, R.id.tv_draw_money_bank_name));
		confirm(a).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(a::isFinishing);
		JsonObject cashOut = contract(0, 0).getAsJsonObject("cashOut");
		assertEquals(501, cashOut.get("bankId").getAsInt());
		assertEquals("招商银行北京朝阳支行", cashOut.get("bank").getAsString());
	}

	@Test
	public void withSeveralContractsTheLastOneIsDrawnToItsFirstBank() throws Exception {
		signIn();
		MerchantDrawMoneyOperateActivity a = start("2004", "北京老胡同涮肉馆", "13800002004");
		waitFor(() -> !text(a, R.id.tv_draw_money).isEmpty());
		// Supplier 2004 has two contracts; the amount shown and drawn is the last contract's, paid
		// to that contract's first bank.
		assertEquals("1,500.25", text(a, R.id.tv_draw_money));
		confirm(a).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(a::isFinishing);
		JsonObject cashOut = contract(3, 1).getAsJsonObject("cashOut");
		assertEquals(505, cashOut.get("bankId").getAsInt());
		assertEquals("1500.25", cashOut.get("money").getAsString());
	}

	@Test
	public void refusalsAreShownAndOnlyACashOutRefusalAllowsAnotherTry() throws Exception {
		signIn();
		// An unknown supplier gets the backend's refusal as a toast, and the draw button never
		// becomes clickable.
		MerchantDrawMoneyOperateActivity unknown = start("2999", "", "");
		waitFor(() -> "供应商不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(unknown.findViewById(R.id.bt_draw_money).isClickable());

		MerchantDrawMoneyOperateActivity a = start("2002", "上海悦读书店", "13900002002");
		waitFor(() -> !text(a, R.id.tv_draw_money).isEmpty());
		// The money is zeroed after the form has loaded, so the screen still offers it but the
		// backend refuses at submit. That refusal re-enables the button and keeps the screen open.
		contract(1, 0).addProperty("money", "0.00");
		confirm(a).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "该合同暂无可提现金额".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.findViewById(R.id.bt_draw_money).isClickable());
		assertFalse(a.isFinishing());
	}

	@Test
	public void offlineOrWithAnEmptyContractListThereIsNothingToDraw() {
		ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Offline at start, no load is made: the toast appears during setup and the button stays
		// off. The network is restored right after the start, so only this start sees it missing.
		shadowOf(cm).setActiveNetworkInfo(null);
		MerchantDrawMoneyOperateActivity a = start("2001", "北京鲜果园餐饮有限公司", "13800002001");
		shadowOf(cm).setActiveNetworkInfo(network);
		assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
		assertFalse(a.findViewById(R.id.bt_draw_money).isClickable());

		// The success callback is fed a code 200 reply with an empty list directly. This reaches
		// the empty-list branch without changing the seed, and that branch finishes the screen
		// with a toast.
		a.onSuccess(AppApi.Action.API_SP_ACCOUNTMONEY_FORM,
				new Gson().fromJson("{\"code\":\"200\",\"info\":{\"list\":[]}}", DrawCashBean.class));
		assertTrue(a.isFinishing());
		assertEquals("此虚拟帐号暂无可以提现的合同!", ShadowToast.getTextOfLatestToast());
	}
}
