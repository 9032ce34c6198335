/*
 * Loads a supplier's withdrawable contract money and bank accounts, then sends one cash-out
 * request. onCreate reads the supplier id and phone number from the Intent and queries the
 * account. onSuccess picks a contract and its first bank, then shows the amount, the bank and the
 * phone number. It enables the withdraw button only when the amount is above zero. Tapping the
 * button disables it and opens a confirm dialog; confirming fills the shared deliveryCash request
 * from infolist, mBank_list and the typed phone number and sends it. A cancel, a failure or a
 * rejected request re-enables the button through initBtnDraw, and a successful cash-out closes the
 * screen.
 */
package com.lanvaro.cloud.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duoduo.core.InitViews;
import com.duoduo.utils.ShowMessage;
import com.duoduo.utils.ShowProgress;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.bean.BankList;
import com.lanvaro.cloud.bean.CashOutResponse;
import com.lanvaro.cloud.bean.ContractMoney;
import com.lanvaro.cloud.bean.DeliveryCash;
import com.lanvaro.cloud.bean.DrawCashBean;
import com.lanvaro.cloud.bean.InfoMsg;
import com.lanvaro.cloud.bean.Infolist;
import com.lanvaro.cloud.bean.SupplierListAccount;
import com.lanvaro.cloud.bean.bank_list;
import com.lanvaro.cloud.http.ApiRequestListener;
import com.lanvaro.cloud.http.AppApi;
import com.lanvaro.cloud.http.ResponseErrorMessage;
import com.lanvaro.cloud.utils.StringFormatUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Both API calls report back to this same listener, and onSuccess and onError tell them apart by
 * the AppApi.Action value.
 */
public class MerchantDrawMoneyOperateActivity extends BaseActivity implements InitViews, ApiRequestListener,
				View.OnClickListener {

	private Context context;

	/**
	 * 返回按钮 */
	private ImageView iv_back;

	/**
	 * 显示提现信息的控件 */
	private TextView tv_draw_money_supplier_name, tv_draw_money_bank_name, tv_draw_money_bank_account_number, tv_draw_money;
	private EditText et_draw_money_phone;

	/**
	 * 选择银行的区域 */
	private RelativeLayout rl_select_bank;
	/**
	 * 确定提现按钮 */
	private Button bt_draw_money;

	/**
	 * entity */
	private SupplierListAccount newSupplierListAccount;

	private SupplierListAccount supplierListAccount;

	private BankList bankList;

	private ContractMoney contractMoney;

	private List<BankList> bankListGroup;

	/**
	 * 对话框 */
	private AlertDialog confirmDialog;

	/**
	 * 商家id */
	private String accountNum;

	/**
	 * 手机号 */
	private String phoneNumber;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长

	}

	@Override
	public void onPause() {
		super.onPause();
		// This call pairs with the MobclickAgent.onResume call, so the analytics timing stops when
		// the screen leaves the foreground.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_merchant_draw_money_operate);
		context = this;
		// getViews must run first because setViews and setListeners use the views it finds.
		// getContractMoney runs last because it needs accountNum, which setViews reads from the
		// Intent.
		getViews();
		setViews();
		setListeners();
		getContractMoney();
		Log.e("MerchantDrawMoneyOperateActivity", "MerchantDrawMoneyOperateActivity");

	}

	/**
	 * 查询商家虚拟账户根据商家id */
	private void getContractMoney() {
		ShowProgress.ShowProgressOn(context, "查询虚拟账户", "数据获取中...");
		AppApi.searchSupplierContractMoney(context, this, accountNum);
	}

	/**
	 * Only the part before the first dot goes through StringFormatUtil.getMoney, and the fraction
	 * is added back unchanged. For example, "12345.67" shows as getMoney("12345") + ".67". A value
	 * with no dot is passed whole, and a null or empty value shows "0".
	 */
	private void setMoney(String money) {
		if (!TextUtils.isEmpty(money)) {
			String[] strArray = money.split("\\.");
			if (strArray.length > 1) {
				String s = strArray[0];
				tv_draw_money.setText(StringFormatUtil.getMoney(s) + "." + strArray[1]);
			} else {
				tv_draw_money.setText((StringFormatUtil.getMoney(money)));
			}
		} else {
			tv_draw_money.setText("0");
		}

	}

	/**
	 * 选择开户信息的dialog */
	private void showAttributiveChoiceDialogNew(final List<bank_list> bankListGroup) {
		// Every bank_info string must hold at least three "/"-separated fields, because indices 0
		// to 2 are read for each entry.
		String[] bankName = new String[bankListGroup.size()];
		for (int i = 0; i < bankName.length; i++) {
			String[] mBankInfoList = bankListGroup.get(i).getBank_info().split("/");
			bankName[i] = "开户行：" + mBankInfoList[0] + "\n户    名：" + mBankInfoList[1] + "\n账    号："
							+ mBankInfoList[2];
		}
		// 新建AlertDialog，并设置数据
		new AlertDialog.Builder(this).setSingleChoiceItems(bankName, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mBank_list = bankListGroup.get(which);
				setBankInfo(mBank_list);
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * 显示所选的开户信息 */
	private void setBankInfo(bank_list mBank_list) {
		// This reads the same three "/" fields as the choice dialog: bank, holder name, account.
		// It refills the phone field from phoneNumber only when the field is empty, so a typed
		// number stays.
		String[] mBankInfoList = mBank_list.getBank_info().split("/");
		DrawCashAccountNumName = mBankInfoList[1];
		DrawCashBankName = mBankInfoList[0];
		DrawCashAccountNum = mBankInfoList[2];
		tv_draw_money_supplier_name.setText(DrawCashAccountNumName);
		tv_draw_money_bank_name.setText(DrawCashBankName);
		tv_draw_money_bank_account_number.setText(DrawCashAccountNum);
		if (et_draw_money_phone.getText().length() == 0) {
			et_draw_money_phone.setText(phoneNumber);
		}
	}

	/**
	 * 提现 */
	private void toCashOut() {
		// The progress dialog is hidden again in onSuccess or onError, whichever the request
		// reaches.
		ShowProgress.ShowProgressOn(context, "提现", "提现中...");

		phoneNumber = et_draw_money_phone.getText().toString().trim();

		// Blank input, including input that is only whitespace, is stored and sent as an empty
		// string.
		if (StringUtils.isBlank(phoneNumber)) {
			phoneNumber = "";
		}
		newSupplierListAccount.setRemindMobile(phoneNumber);

		setDeliveryCash();
		AppApi.invokeSupplierCashOutNew(context, this, deliveryCash);
	}

	/** 提现参数 */
	private DeliveryCash deliveryCash = new DeliveryCash();

	/**
	 * One DeliveryCash instance is reused for every request, and this method overwrites each field
	 * it sets before each send.
	 */
	private void setDeliveryCash() {
		// accountNum must parse as a long; otherwise Long.valueOf throws NumberFormatException,
		// and a null value does too.
		deliveryCash.setSpId(Long.valueOf(accountNum));
		deliveryCash.setMobile(phoneNumber);
		deliveryCash.setBankId(String.valueOf(mBank_list.getBank_id()));
		deliveryCash.setBankNum(mBank_list.getBank_num());
		deliveryCash.setMoney(infolist.getMoney());
		// Bank type 2 and source 6 are fixed values sent with every request.
		deliveryCash.setBankType(2);
		deliveryCash.setBankArea(mBank_list.getBank_area());
		deliveryCash.setHtNumber(infolist.getHtnumber());
		// The bank name comes from the bank_info split in setBankInfo, which also set mBank_list,
		// so the two match.
		deliveryCash.setBank(DrawCashBankName);
		deliveryCash.setSource(6);
		deliveryCash.setOrderSerialNumber(infolist.getOrderNumber());
		Log.e("test", deliveryCash.toString());
	}

	private void showDialog() {
		// The dialog is built once and cached. Its message holds infolist's money as it was at
		// first build, and later taps reuse that text.
		if (confirmDialog == null) {
			confirmDialog = new AlertDialog.Builder(context).setMessage("确认提现" + infolist.getMoney() + "元").setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// toCashOut runs before dismiss. The button stays disabled
									// until the cash-out response re-enables it or closes the
									// screen.
									toCashOut();
									confirmDialog.dismiss();

								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					initBtnDraw();
					confirmDialog.dismiss();

				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					initBtnDraw();
				}
			}).show();
		} else {
			confirmDialog.show();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.nav_image_merchant_see_left:
				this.finish();
				break;
			case R.id.rl_select_bank:
				// The bank picker opens only after the account query has filled mBanklistGroup.
				if (mBanklistGroup != null) {
					showAttributiveChoiceDialogNew(mBanklistGroup);
				}
				break;
			case R.id.bt_draw_money:
				// Greying and disabling the button first blocks a second tap while the dialog or
				// the request is pending.
				bt_draw_money.setBackgroundResource(R.drawable.btn_gray_bg);
				bt_draw_money.setClickable(false);
				showDialog();
				break;
		}
	}

	/**
	 * This is the bank a cash-out goes to. It is preselected when the account loads and replaced
	 * by the picker.
	 */
	private bank_list mBank_list;

	/** 对象集合 */
	List<bank_list> mBanklistGroup;

	/**
	 * This is the contract whose money, contract number and order number are sent with the
	 * cash-out.
	 */
	Infolist infolist;

	private String DrawCashAccountNumName, DrawCashBankName, DrawCashAccountNum;

	InfoMsg mInfoMsg;
	List<Infolist> mInfolistGroup;

	@Override
	public void onSuccess(AppApi.Action method, Object obj) {
		// The progress dialog is turned off before branching, so every outcome hides it.
		ShowProgress.ShowProgressOff();
		switch (method) {
		case API_SP_ACCOUNTMONEY_FORM:
			DrawCashBean mContractMoneyResponse = new DrawCashBean();
			if (obj instanceof DrawCashBean) {
				mContractMoneyResponse = (DrawCashBean) obj;
				if (mContractMoneyResponse != null) {
					// Codes other than "200" and "500" change nothing, and the button stays
					// disabled.
					if (mContractMoneyResponse.getCode().equals("200")) {
						mInfoMsg = mContractMoneyResponse.getInfo();
						if (mInfoMsg != null && !mInfoMsg.getList().isEmpty()) {
							mInfolistGroup = mInfoMsg.getList();
							String money = null;
							double mey = 0;
							if (mInfolistGroup.size() == 1) {
								infolist = mInfolistGroup.get(0);
								mBanklistGroup = infolist.getBank_list();
								// Each chosen contract needs at least one bank, because get(0) is
								// read without a size check.
								mBank_list = mBanklistGroup.get(0);
								money = infolist.getMoney();

							} else {
								// With several contracts, the loop leaves infolist and
								// mBanklistGroup pointing at the last one, whose first bank is
								// preselected.
								for (int i = 0; i < mInfolistGroup.size(); i++) {
									infolist = mInfolistGroup.get(i);
									mBanklistGroup = infolist.getBank_list();
									money = infolist.getMoney();
								}
								mBank_list = mBanklistGroup.get(0);
							}
							/*** 把操作行为显示在页面上 */
							mey = Double.parseDouble(money);
							setMoney(money);
							et_draw_money_phone.setText(phoneNumber);
							newSupplierListAccount.setCashOutMoney(money);
							// The preselected bank is shown; with more banks, the user may pick
							// another through rl_select_bank.
							setBankInfo(mBank_list);
							if (mey > 0) {
								initBtnDraw();

							}
						} else {
							// A successful response with no info or no contract means nothing can
							// be withdrawn, so the screen closes.
							ShowMessage.ShowToast(context, "此虚拟帐号暂无可以提现的合同!");
							this.finish();
						}
					} else if (mContractMoneyResponse.getCode().equals("500")) {
						ShowMessage.ShowToast(context, getString(R.string.load_failed));
					}
				}

			}
			break;

		case API_SP_CASHOUT_FORM:
			if (obj instanceof CashOutResponse) {
				CashOutResponse mCashOutResponse = (CashOutResponse) obj;
				if (mCashOutResponse != null) {
					// Code "200" shows the server message and closes the screen. Any other code
					// shows the message and re-enables the button so the user can retry.
					if (mCashOutResponse.getCode().equals("200")) {
						ShowMessage.ShowToast(context, mCashOutResponse.getMessage().getMsg());
						this.finish();
					} else {

						initBtnDraw();
						ShowMessage.ShowToast(context, mCashOutResponse.getMessage().getMsg());
					}
				} else {
					bt_draw_money.setClickable(true);
					bt_draw_money.setBackgroundResource(R.drawable.btn_green_back_selector);
					ShowMessage.ShowToast(context, "数据为空");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(AppApi.Action method, Object statusCode) {
		ShowProgress.ShowProgressOff();
		// When statusCode is not a ResponseErrorMessage, the toast shows the message of a fresh,
		// empty instance.
		ResponseErrorMessage obj = new ResponseErrorMessage();
		if (statusCode instanceof ResponseErrorMessage) {
			obj = (ResponseErrorMessage) statusCode;
		} 
		switch (method) {
		case NETWORK_FAILED:
			// Only a cash-out fails once a contract is loaded; a failed account query leaves the
			// button disabled.
			if (infolist != null) {
				initBtnDraw();
			}
			ShowMessage.ShowToast(context, "请检查网络连接");
			break;
		case API_SP_ACCOUNTMONEY_FORM:
			// After a failed account query no contract is loaded, so the button stays disabled.
			bt_draw_money.setClickable(false);
			ShowMessage.ShowToast(context, obj.getMessage());
			break;
		case API_SP_CASHOUT_FORM:
			initBtnDraw();
			ShowMessage.ShowToast(context, obj.getMessage());
			break;
		}
	}

	/**
	 * This undoes the greying done in onClick. It is called on cancel, on the negative button,
	 * after failed cash-outs and errors, and after a load that shows a positive amount.
	 */
	private void initBtnDraw() {
		bt_draw_money.setClickable(true);
		bt_draw_money.setBackgroundResource(R.drawable.btn_green_back_selector);
	}

	@Override
	public void getViews() {
		iv_back = (ImageView) findViewById(R.id.nav_image_merchant_see_left);
		tv_draw_money_supplier_name = (TextView) findViewById(R.id.tv_draw_money_supplier_name);
		tv_draw_money_bank_name = (TextView) findViewById(R.id.tv_draw_money_bank_name);
		tv_draw_money_bank_account_number = (TextView) findViewById(R.id.tv_draw_money_bank_account_number);
		tv_draw_money = (TextView) findViewById(R.id.tv_draw_money);
		et_draw_money_phone = (EditText) findViewById(R.id.et_draw_money_phone);
		rl_select_bank = (RelativeLayout) findViewById(R.id.rl_select_bank);
		bt_draw_money = (Button) findViewById(R.id.bt_draw_money);
	}

	@Override
	public void setViews() {
		// The button starts disabled and stays that way until a load shows a positive amount.
		bt_draw_money.setClickable(false);
		newSupplierListAccount = new SupplierListAccount();
		bankList = new BankList();
		contractMoney = new ContractMoney();
		et_draw_money_phone.setText(phoneNumber);
		Intent intent = this.getIntent();
		accountNum = intent.getStringExtra("supplierId");
		phoneNumber = intent.getStringExtra("supplierPhoneNumber");
		Log.e("test", "spid is  " + accountNum);
		Log.e("test", "phonenumber is  " + phoneNumber);

	}

	@Override
	public void setListeners() {
		// All three views send their clicks to this activity's onClick, which switches on the view
		// id.
		iv_back.setOnClickListener(this);
		rl_select_bank.setOnClickListener(this);
		bt_draw_money.setOnClickListener(this);
	}

}
