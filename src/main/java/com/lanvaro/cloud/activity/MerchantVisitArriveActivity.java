/*
 * Lets the user record a visit to a supplier and submits it through AppApi.addVisit. onCreate
 * reads the supplier from the intent, binds the views, fills in the contact fields and the session
 * address, then wires up the back and submit clicks. addVisit checks the inputs, shows a progress
 * dialog and sends the form with the session location and a timestamp. The result arrives in
 * onSuccess or onError; both close the dialog, and a "200" response ends the screen with result
 * 333.
 */
package com.lanvaro.cloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.duoduo.core.InitViews;
import com.duoduo.utils.LogUtils;
import com.duoduo.utils.ShowMessage;
import com.duoduo.utils.ShowProgress;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.adapter.MerchanVisitAdapter;
import com.lanvaro.cloud.bean.Response;
import com.lanvaro.cloud.bean.Supplier;
import com.lanvaro.cloud.http.ApiRequestListener;
import com.lanvaro.cloud.http.AppApi;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MerchantVisitArriveActivity extends BaseActivity implements
		InitViews, ApiRequestListener, View.OnClickListener {

	private EditText name, number, content;
	private Spinner cooperated;
	private Button bt_ok;
	private ImageView iv_back;
	private TextView title;
	/**
	 * Holds the spinner's selected position as a string, so the second item becomes "1".
	 */
	private String isCooperated;
	private MerchanVisitAdapter cooperAdapter;
	private Supplier supplier = new Supplier();
	private Context context;
	private TextView address_true,address_error;
	private LinearLayout img_address_error;

	private Response mResponse;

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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_visit_layout);
		// getData must run before setViews, which reads the supplier it sets.
		getData();
		// context is assigned before setViews because the adapter and every later toast use it.
		context = this;
		getViews();
		setViews();
		setListeners();
	}

	/**
	 * A missing "supplier" extra replaces the initial empty Supplier with null, which is why
	 * setViews checks supplier for null.
	 */
	private void getData() {
		Intent intent = getIntent();
		if (intent != null) {
			supplier = (Supplier) intent
					.getSerializableExtra("supplier");
			LogUtils.d("---obj---" + supplier);
		}
	}

	@Override
	public void getViews() {
		name = (EditText) findViewById(R.id.visit_name);
		number = (EditText) findViewById(R.id.visit_phone);
		content = (EditText) findViewById(R.id.content);
		cooperated = (Spinner) findViewById(R.id.sp_cooperated);
		bt_ok = (Button) findViewById(R.id.bt_ok);
		iv_back = (ImageView) findViewById(R.id.iv_left);
		title = (TextView) findViewById(R.id.title);
		address_true = (TextView)findViewById(R.id.address_true);
		address_error = (TextView)findViewById(R.id.address_error);
		img_address_error = (LinearLayout) findViewById(R.id.img_address_error);

	}

	@Override
	public void setViews() {
		cooperAdapter = new MerchanVisitAdapter(context);
		cooperated.setAdapter(cooperAdapter);
		title.setText("添加拜访");
		// With no supplier the contact fields and address label stay empty.
		if (supplier != null) {
			name.setText(supplier.getContactorName());
			number.setText(supplier.getContactorPhone());
			address_true.setText(session.getAddressName());
		}
	}

	@Override
	public void setListeners() {
		iv_back.setOnClickListener(this);
		bt_ok.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_ok:
			addVisit();
			break;
		case R.id.iv_left:
			finish();
			break;
		}
	}

	@Override
	public void onSuccess(AppApi.Action method, Object obj) {
		// The progress dialog opened in addVisit is closed first, whatever action or outcome
		// arrives.
		ShowProgress.ShowProgressOff();
		switch (method) {
		case API_VT_EDIT_FORM:
			if (obj instanceof Response) {
				mResponse = (Response) obj;
				if (mResponse != null) {
					// Only code "200" counts as success; any other code shows the server's message
					// and keeps the screen open so the user can edit and submit again.
					if (mResponse.getCode().equals("200")) {
						ShowMessage.ShowToast(context, mResponse.getMessage()
								.getMsg());
						// result code 333 tells the caller a visit was added
						setResult(333, null);
						finish();
					} else {
						ShowMessage.ShowToast(context, mResponse.getMessage()
								.getMsg());
					}
				} else {
					ShowMessage.ShowToast(context, "服务器返回异常");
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
		// The status object is shown to the user as its toString text.
		ShowMessage.ShowToast(context, statusCode.toString());
	}

	private void addVisit() {
		String sname = name.getText().toString().trim();
		String snumber = number.getText().toString().trim();
		String scontent = content.getText().toString().trim();
		// Spinner positions start at 0, so the first item is sent as "0".
		isCooperated = cooperated.getSelectedItemPosition() + "";
		String saddress_true = session.getAddressName();
		// A null address skips both branches, and an empty one only shows the error views and a
		// toast; neither stops the field checks below.
		if(session.getAddressName() != null){
			if(!TextUtils.isEmpty(saddress_true)){
				address_true.setText(session.getAddressName());
			}else{
				img_address_error.setVisibility(View.VISIBLE);
				address_error.setText("定位失败");
				ShowMessage.ShowToast(context, "地址错误请重新定位！");
			}
		}
		// The fields are checked in order and only the first empty one is reported, so the user
		// fixes them one at a time.
		if (TextUtils.isEmpty(sname)) {
			ShowMessage.ShowToast(context, "请填写联系人");
		} else if (TextUtils.isEmpty(snumber)) {
			ShowMessage.ShowToast(context, "请填写联系人联系方式");
		} else if (TextUtils.isEmpty(scontent)) {
			ShowMessage.ShowToast(context, "请填写拜访内容");
		} else {
			ShowProgress.ShowProgressOn(context, "添加拜访", "添加中");
			// Latitude and longitude are sent as strings by concatenation, and the timestamp is
			// the current time formatted by format below.
			AppApi.addVisit(
					context,
					this,
					supplier.getId(),
					"1",
					sname,
					snumber,
					scontent,
					session.getLat() + "",
					session.getLng() + "",
					format(System.currentTimeMillis()), 
					"0",
					session.getAddressName(),
					supplier.getFullName(),
					isCooperated,
					"0");
		}
	}
	
	/**
	 * A new formatter is built on every call and uses the default time zone with a 24-hour clock.
	 * For example, 0 ms in a UTC zone gives "1970-01-01 00:00:00".
	 */
	public static String format(long mTime){
	     SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	     Date date = new Date(mTime);
	     String time=sFormat.format(date);
	     return time;
	   }

}
