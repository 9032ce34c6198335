/*
 * Runs login inside a WebView. The login page address comes from the session, or from
 * AppApi.getLoginUrl when none is stored yet. Every navigation is checked for "token" and "uid"
 * query parameters. Once both are present they are saved to the session and MainActivity opens.
 */
package com.lanvaro.cloud.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvaro.cloud.R;
import com.lanvaro.cloud.http.ApiRequestListener;
import com.lanvaro.cloud.http.AppApi;

/**
 * 登录：在 WebView 里打开 api/geturl 给的登录页，登录成功后页面跳转到带 token 和 uid 的地址，
 * 记下两者后进入主界面
 */
public class LoginActivity extends BaseActivity implements ApiRequestListener {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mWebView = (WebView) findViewById(R.id.web_login);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 用户名或密码错误时登录页带着提示留在 WebView 里
				return loginSuccess(url);
			}
		});
		// When an address is fetched, onSuccess caches it, so later launches skip the request.
		if (TextUtils.isEmpty(session.getLogin_url())) {
			// 启动页收到 401 时还没有登录地址，清掉 token 后再取一次
			AppApi.getLoginUrl(this, this);
		} else {
			mWebView.loadUrl(session.getLogin_url());
		}
	}

	@Override
	public void onSuccess(AppApi.Action method, Object obj) {
		// The reply object's string form is used as the login URL.
		session.setLogin_url(obj.toString());
		mWebView.loadUrl(session.getLogin_url());
	}

	@Override
	public void onError(AppApi.Action method, Object obj) {
	}

	/**
	 * Returning false lets the WebView load the URL normally. Returning true consumes it. For
	 * example, ".../ok?token=abc&uid=7" stores both values, while a URL missing either one keeps
	 * browsing.
	 */
	private boolean loginSuccess(String url) {
		Uri uri = Uri.parse(url);
		String token = uri.getQueryParameter("token");
		String uid = uri.getQueryParameter("uid");
		if (TextUtils.isEmpty(token) || TextUtils.isEmpty(uid)) {
			return false;
		}
		session.setToken(token);
		session.setUid(uid);
		startActivity(new Intent(this, MainActivity.class));
		finish();
		return true;
	}
}
