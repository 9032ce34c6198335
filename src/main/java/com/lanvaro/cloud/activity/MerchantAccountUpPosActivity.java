/*
 * Screen for binding a POS terminal number to the account whose id comes in the launch intent. The
 * header labels show the intent's fdName and username. Pressing Sure hides the keyboard, checks
 * that the input is not empty and sends a modify request. That request carries the typed number,
 * the fixed type argument "3" and the confirmation flag Strsure. The server reply arrives in
 * onSuccess, which can arm the flag so that a second press confirms the request, or close the
 * screen with result 330.
 */
package com.lanvaro.cloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.duoduo.core.InitViews;
import com.duoduo.utils.ShowMessage;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.bean.MerchantModifyResponse;
import com.lanvaro.cloud.http.ApiRequestListener;
import com.lanvaro.cloud.http.AppApi;
import com.umeng.analytics.MobclickAgent;

/**
 * 商家编辑绑定pos机
 */
public class MerchantAccountUpPosActivity extends Activity implements View.OnClickListener,
        TextWatcher, InitViews, ApiRequestListener {
    private EditText info;
    private TextView cancel, sure, pwd_name, user_name, la, up_info;
    // 目标 id
    private int id;

    /**
     * Holds the text captured by getInfo when Sure is pressed, and this captured value is what
     * InvokeMerchantModify sends.
     */
    private String StrInfo;

    private Context context;

    private String fdName, username;

    // 请求确认标记："f" 为默认，服务器返回 -300 后置为 "y"
    private String Strsure;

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
        setContentView(R.layout.up_pos_pwd);
        context = MerchantAccountUpPosActivity.this;
        // Must run before setViews, because setViews copies fdName and username into the labels; a
        // missing extra leaves the label empty (null text) and a missing id stays 0.
        getintent();
        getViews();
        setViews();
        setListeners();
    }

    @Override
    public void getViews() {

        la = (TextView) findViewById(R.id.la);
        user_name = (TextView) findViewById(R.id.user_name);
        pwd_name = (TextView) findViewById(R.id.pwd_name);
        up_info = (TextView) findViewById(R.id.up_info);
        info = (EditText) findViewById(R.id.pwd);
        sure = (TextView) findViewById(R.id.sure);
        cancel = (TextView) findViewById(R.id.cancel);
    }

    @Override
    public void setViews() {
        // The notice line stays hidden until the server answers with business code -400 or -300.
        up_info.setVisibility(View.GONE);
        la.setText("绑定pos机");
        pwd_name.setText(fdName);
        user_name.setText(username);
    }

    @Override
    public void setListeners() {
        sure.setOnClickListener(this);
        cancel.setOnClickListener(this);
        info.addTextChangedListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Resetting here means a confirmation armed by -300 does not survive the screen leaving
        // and returning to the foreground; the next submit asks again.
        Strsure = "f";
    }

    private void getintent() {
        Intent intent = getIntent();

        id = intent.getIntExtra("id", 0);
        fdName = intent.getStringExtra("fdName");
        username = intent.getStringExtra("username");
    }

    public void collapseSoftInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }


    private boolean getInfo() {
        boolean b = true;
        StrInfo = info.getText().toString();
        // Only an empty string is rejected; whitespace-only input passes and is sent to the server
        // as typed.
        if (StrInfo == null || "".equals(StrInfo)) {
            b = false;
            Toast toast = Toast.makeText(getApplicationContext(), "输入内容不能为空", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        return b;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.sure:
                toUp();
                break;

            default:
                break;
        }

    }

    private void toUp() {
        collapseSoftInputMethod();

        // Keyboard is collapsed before validation, so it closes even when the empty-input toast is
        // shown and nothing is sent.
        if (getInfo()) {
            InvokeMerchantModify();
        }

    }

    private void InvokeMerchantModify() {
        AppApi.invokeMchtModifyFd(context, this, id, StrInfo, "3", Strsure);
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit disarms the confirmation. For example, after a -300 reply sets "y", typing one
        // more digit puts it back to "f", so the changed number must be confirmed again.
        Strsure = "f";
    }

    @Override
    public void onSuccess(AppApi.Action method, Object obj) {
        switch (method) {
            case API_MODIFY_FD_FORM:
                if (obj instanceof MerchantModifyResponse) {
                    modifyResponse = (MerchantModifyResponse) obj;
                    if (modifyResponse != null && !"".equals(modifyResponse)) {
                        int code = modifyResponse.getCode();
                        // A response whose code is neither the success constant nor 0 shows its
                        // message and stops, so businessObj is read only on success.
                        if (code != AppApi.HTTP_RESPONSE_STATE_SUCCESS && code != 0) {
                            ShowMessage.ShowToast(context, "修改失败：" + modifyResponse.getMessage().getMsg());
                            return;
                        }

                        int businessObj = modifyResponse.getBusinessObj();
                        switch (businessObj) {
                            case -200:

                                ShowMessage.ShowToast(context, modifyResponse.getMessage().getMsg());

                                break;
                            // Clears the field and swaps the hint so a different number can be
                            // entered, without touching the confirmation flag.
                            case -400:


                                up_info.setVisibility(View.VISIBLE);
                                up_info.setText(modifyResponse.getMessage().getMsg());
                                info.setText("");
                                info.setHint("输入pos机号码");

                                break;
                            // Shows the server's message and arms the flag. Pressing Sure again
                            // without editing resends the same number with "y" instead of "f".
                            case -300:


                                up_info.setVisibility(View.VISIBLE);
                                up_info.setText(modifyResponse.getMessage().getMsg());
                                Strsure = "y";

                                break;
                            // Bind succeeded: result code 330 (with no data) tells the launching
                            // screen to react, then this screen closes.
                            case 1:


                                ShowMessage.ShowToast(context, modifyResponse.getMessage().getMsg());

                                setResult(330, null);
                                finish();

                                break;
                            // Any other business code is ignored, so the screen stays as it is.
                            default:

                                break;
                        }

                    } else {
                        ShowMessage.ShowToast(context, "服务器异常，请稍后重试！");
                    }
                }

                break;
            default:
                break;
        }

    }

    @Override
    public void onError(AppApi.Action method, Object statusCode) {

    }
}
