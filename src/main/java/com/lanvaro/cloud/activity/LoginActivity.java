package com.lanvaro.cloud.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvaro.cloud.R;

/**
 * 登录：在 WebView 里打开 api/geturl 给的登录页，登录成功后页面跳转到带 token 和 uid 的地址，
 * 记下两者后进入主界面
 */
public class LoginActivity extends BaseActivity {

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
		mWebView.loadUrl(session.getLogin_url());
	}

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
