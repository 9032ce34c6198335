/*
 * Lets a merchant account change one value, either a user name or a password, chosen by the extras
 * the activity is launched with. onCreate reads the Intent extras actionType, type and id, binds
 * the layout widgets and listeners, then sets the title and hint from actionType and type. Tapping
 * sure checks that the text is non-empty and sends it through one of two AppApi calls chosen by
 * actionType. The activity itself is the request listener, so the replies arrive in onSuccess and
 * onError. A successful reply shows the server message, sets result code 330 and closes the
 * screen.
 */
package com.lanvaro.cloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.duoduo.core.InitViews;
import com.duoduo.utils.ShowMessage;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.bean.MerchantModifyResponse;
import com.lanvaro.cloud.http.ApiRequestListener;
import com.lanvaro.cloud.http.AppApi;
import com.lanvaro.cloud.http.AppApi.Action;
import com.umeng.analytics.MobclickAgent;

public class MerchantAccountUpInfoActivity extends Activity implements
		OnClickListener, InitViews, ApiRequestListener {

	private TextView la;
	private EditText info;
	private Button sure;
	private Button cancel;
	private String StrInfo;
	private Context context;
	/**
	 * With 1 sure calls invokeMchtModifySp, with 2 invokeMchtModifyFd; with 0, the default when
	 * the extra is absent, the title stays unset and sure sends nothing.
	 */
	private int actionType = 0;
	private int id;
	private String type;
	private MerchantModifyResponse modifyResponse = null;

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

		setContentView(R.layout.up_pwd);
		context = MerchantAccountUpInfoActivity.this;
		// Must run before initView, which switches on actionType and type.
		getintent();
		getViews();
		setViews();
		setListeners();
		// Must follow getViews, or la and info would still be null.
		initView();
	}

	private void getintent() {
		Intent intent = getIntent();
		actionType = intent.getIntExtra("actionType", 0);
		type = intent.getStringExtra("type");
		id = intent.getIntExtra("id", 0);
	}

	private void initView() {
		// Type "3" has a label only under actionType 1; any other pair keeps the layout's own
		// text.
		switch (actionType) {
		case 1:
			if ("1".equals(type)) {
				la.setText("修改用户名");
				info.setHint("请输入用户名");
			} else if ("2".equals(type)) {
				la.setText("重置密码");
				info.setHint("请输入新密码");
			} else if ("3".equals(type)) {
				la.setText("重置提现密码");
				info.setHint("请输入新提现密码");
			}
			break;
		case 2:
			if ("1".equals(type)) {
				la.setText("修改用户名");
				info.setHint("请输入用户名");
			} else if ("2".equals(type)) {
				la.setText("重置后台密码");
				info.setHint("请输入新后台密码");
			}
			break;

		}
	}

	private boolean getInfo() {
		// StrInfo is shared with InvokeMerchantModify, which reads it only after this check
		// returns true. An empty field shows a centered toast and blocks the request.
		StrInfo = info.getText().toString();
		if (StrInfo != null && !"".equals(StrInfo)) {
			return true;
		} else {
			Toast toast = Toast.makeText(getApplicationContext(), "输入内容不能为空",
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			toUp();
			break;
		case R.id.cancel:
			finish();
			break;

		default:
			break;
		}

	}

	private void toUp() {
		if (getInfo()) {
			InvokeMerchantModify();
		}
	}

	private void InvokeMerchantModify() {
		switch (actionType) {
		case 1:
			AppApi.invokeMchtModifySp(context, this, id, StrInfo, type);
			break;
		case 2:
			// The Fd call takes one more argument than the Sp call, passed here as null.
			AppApi.invokeMchtModifyFd(context, this, id, StrInfo, type, null);
			break;
		}
	}

	@Override
	public void onSuccess(Action method, Object obj) {
		switch (method) {
		case API_MODIFY_SP_FORM:
		case API_MODIFY_FD_FORM:
			if (!(obj instanceof MerchantModifyResponse)) {
				return;
			}

			modifyResponse = (MerchantModifyResponse) obj;
			if (modifyResponse != null && !"".equals(modifyResponse)) {
				if (modifyResponse.getCode() == AppApi.HTTP_RESPONSE_STATE_SUCCESS) {
					ShowMessage.ShowToast(this, modifyResponse.getMessage()
							.getMsg());
					// Code 330 tells the launching activity the value changed; cancel finishes
					// without setting a result.
					setResult(330, null);
					finish();
				} else {
					ShowMessage.ShowToast(this,
							"修改失败："+modifyResponse.getMessage().getMsg());
				}
			} else {
				ShowMessage.ShowToast(this, "服务器异常，请稍后重试！");
			}
			break;
		}
	}

	@Override
	public void onError(Action method, Object statusCode) {
		switch (method) {
		case NETWORK_FAILED:
			ShowMessage.ShowToast(this, "请检查网络连接");
			break;
		case API_MODIFY_SP_FORM:
		case API_MODIFY_FD_FORM:
			ShowMessage.ShowToast(this, statusCode.toString());
			break;
		}
	}

	@Override
	public void getViews() {
		la = (TextView) findViewById(R.id.la);
		// The input is bound to R.id.pwd even when a user name is being edited.
		info = (EditText) findViewById(R.id.pwd);
		sure = (Button) findViewById(R.id.sure);
		cancel = (Button) findViewById(R.id.cancel);
	}

	@Override
	public void setViews() {

	}

	@Override
	public void setListeners() {
		sure.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}
}
