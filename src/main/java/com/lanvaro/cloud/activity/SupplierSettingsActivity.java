/*
 * Shows a menu of operations for one supplier, which is received as a serialized Supplier under
 * the "supplier" extra. onCreate reads that extra and then finds the row views and wires them. All
 * five rows and the back text share this activity as their click listener. onClick dispatches on
 * the view id to a starter method, and each starter forwards the whole Supplier or selected fields
 * of it to the next screen.
 */
package com.lanvaro.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaro.cloud.R;
import com.lanvaro.cloud.bean.Supplier;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 商家设置界面
 * 
 * 
 */
public class SupplierSettingsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Clickable rows. initViews finds them and setListeners registers them, and each id maps to
	 * one case in onClick.
	 */
	private LinearLayout mEditSupplierLayout;

	private LinearLayout mLookAptitudeLayout;

	private LinearLayout mAddInterviewLayout;

	private LinearLayout mSupplierAccountInfoLayout;

	private LinearLayout mGetCashLayout;

	private TextView mBackTv;

	/**
	 * 商家数据
	 */
	private Supplier mSupplier;

	/**
	 * Umeng session tracking must be paired: onResume here and onPause below report the same
	 * activity.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_supplier_settings);
		// handleIntent must run before the listeners are set, because every starter method reads
		// mSupplier.
		handleIntent();
		initViews();
		setListeners();
		registAllBroadcast();
	}

	private void handleIntent() {
		// This is null when the extra is missing. The account-info and draw-money starters call
		// methods on it directly, so they need the extra to be present.
		mSupplier = (Supplier)getIntent().getSerializableExtra("supplier");
	}

	private void initViews() {
		initTitlebar();
		mEditSupplierLayout = (LinearLayout)findViewById(R.id.ll_edit_supplier_layout);
		mLookAptitudeLayout = (LinearLayout)findViewById(R.id.ll_look_aptitude_layout);
		mAddInterviewLayout = (LinearLayout)findViewById(R.id.ll_add_interview_layout);
		mSupplierAccountInfoLayout = (LinearLayout)findViewById(R.id.ll_supplier_account_info);
		mGetCashLayout = (LinearLayout)findViewById(R.id.ll_get_cash_layout);
	}

	private void initTitlebar() {
		RelativeLayout titleBarLayout = (RelativeLayout)findViewById(R.id.rl_title_bar);
		// The title and back views are looked up inside the title bar layout rather than the whole
		// window.
		TextView titleNameTv = (TextView)titleBarLayout.findViewById(R.id.tv_title_name);
		mBackTv = (TextView)titleBarLayout.findViewById(R.id.tv_back);
		titleNameTv.setText("操作");
	}

	private void setListeners() {
		mEditSupplierLayout.setOnClickListener(this);
		mLookAptitudeLayout.setOnClickListener(this);
		mAddInterviewLayout.setOnClickListener(this);
		mSupplierAccountInfoLayout.setOnClickListener(this);
		mGetCashLayout.setOnClickListener(this);

		// Back shares the same listener, and onClick tells it apart by its id, R.id.tv_back.
		mBackTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids not listed here fall through to default and do nothing.
		switch (v.getId()) {
			case R.id.tv_back:
				// 退出页面
				this.finish();
				break;
			case R.id.ll_edit_supplier_layout:
				// 查看/修改客户 信息
				startLookAtSupplierActivity();
				break;
			case R.id.ll_look_aptitude_layout:
				// 查看商家资质
				luachQualificationListActivity();
				break;
			case R.id.ll_add_interview_layout:
				// 查看/新增客户 拜访记录
				startMerchantVisitActivity();
				break;
			case R.id.ll_supplier_account_info:
				// 查看商家账号信息
				startMerchantAccountInfoActivity();
				break;
			case R.id.ll_get_cash_layout:
				// 提款申请
				startDrawMoneyActivity();
				break;

			default:
				break;
		}
	}

	/**
	 * 查看商家资质 列表界面
	 */
	private void luachQualificationListActivity() {
		Intent intent = new Intent(this, QualificationListActivity.class);
		intent.putExtra("supplier", mSupplier);
		startActivity(intent);
	}

	/**
	 * 启动 查看/修改商家资料 界面
	 */
	private void startLookAtSupplierActivity() {
		Intent intent = new Intent(this, LookAtSupplierActivity.class);
		intent.putExtra("supplier", mSupplier);
		// Adds the fixed marker "extra_type_edit" under "extra_from" next to the full Supplier.
		intent.putExtra("extra_from", "extra_type_edit");
		startActivity(intent);
	}

	/**
	 * 启动客户拜访列表界面
	 */
	private void startMerchantVisitActivity() {
		Intent intent = new Intent(this, MerchantVisitListActivity.class);
		intent.putExtra("supplier", mSupplier);
		startActivity(intent);
	}

	/**
	 * 启动客户账号列表界面
	 */
	private void startMerchantAccountInfoActivity() {
		Intent intent = new Intent(this, MerchantAccountInfoActivity.class);
		// Only the supplier id goes to this screen, under the key "spId", rather than the whole
		// object.
		intent.putExtra("spId", mSupplier.getId());
		startActivity(intent);
	}

	/**
	 * 启动 商家提款操作界面
	 */
	private void startDrawMoneyActivity() {
		Intent intent = new Intent(this, MerchantDrawMoneyOperateActivity.class);
		// The id, full name and contact phone are passed as three separate extras instead of the
		// Supplier object.
		intent.putExtra("supplierId", mSupplier.getId());
		intent.putExtra("supplierName", mSupplier.getFullName());
		intent.putExtra("supplierPhoneNumber", mSupplier.getContactorPhone());
		Log.e("test", "phone number is " + mSupplier.getContactorPhone());
		startActivity(intent);
	}
}
