/*
 * Launch screen that requests the login URL, stores it in the session when it arrives, then opens
 * the guide, main or login screen. Routing happens only in the success callback, so the screen
 * stays up until the request answers.
 */
package com.lanvaro.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.duoduo.utils.ShowMessage;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.http.ApiRequestListener;
import com.lanvaro.cloud.http.AppApi;
import com.lanvaro.cloud.http.ResponseErrorMessage;
import com.umeng.analytics.MobclickAgent;

/**
 * 启动activity
 */

public class LauncherActivity extends BaseActivity implements ApiRequestListener {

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
        setContentView(R.layout.activity_launch);

        // This activity is the listener, so the result arrives in onSuccess or onError.
        AppApi.getLoginUrl(this, this);
    }


    @Override
    public void onSuccess(AppApi.Action method, Object obj) {
        switch (method) {
            case GET_LOGIN_URL_FORM:
                session.setLogin_url(obj.toString());
                // A false isFirst sends the user to the guide screen, and setting it to true
                // afterwards makes later launches go on to the token check.
                if (!session.isFirst()) {
                    startActivity(new Intent(this, AppIndexActivity.class));
                    session.setFirst(true);
                } else if (!TextUtils.isEmpty(session.getToken())) {
                    startActivity(new Intent(this, MainActivity.class));
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("first", true);
                    startActivity(intent);
                }

                finish();
                break;
        }
    }

    @Override
    public void onError(AppApi.Action method, Object obj) {
        String message;
        if (obj instanceof ResponseErrorMessage) {
            ResponseErrorMessage res = (ResponseErrorMessage) obj;
            message = res.getMessage();
            // A 401 clears the stored token and opens login. Any other error only shows a toast
            // and leaves this screen open.
            if (res.getCode() == 401) {
                session.setToken("");
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("first", true);
                startActivity(intent);
                finish();
            }
        } else {
            message = getString(R.string.network_error_please_check);
        }
        ShowMessage.showToast(this, message);
    }
}
