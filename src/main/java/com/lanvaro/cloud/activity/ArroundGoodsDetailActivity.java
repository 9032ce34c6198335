/*
 * Shows one goods deal in a WebView. initView reads the NearbyGoods passed under the "goods"
 * extra, builds a URL specific to its site and loads it. The WebViewClient shows a progress dialog
 * during each page load and filters link clicks inside the page. A NearbyGoods delivered to
 * onSuccess replaces the page with its deal URL.
 */
package com.lanvaro.cloud.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.duoduo.utils.LogUtils;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.bean.NearbyGoods;
import com.lanvaro.cloud.http.ApiRequestListener;
import com.lanvaro.cloud.http.AppApi;
import com.lanvaro.cloud.utils.WebSiteUrl;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

public class ArroundGoodsDetailActivity extends BaseActivity implements ApiRequestListener {
	private WebView webView;
	private NearbyGoods goods;

	@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);       //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_arround_goods_detail);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.title)).setText(R.string.goods_detail);
		findViewById(R.id.iv_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		webView = (WebView) findViewById(R.id.web_detail);
		// JavaScript and automatic image loading are turned on for the deal pages.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// A progress dialog spans each page load: it is shown here and hidden in
				// onPageFinished.
				showProgressDialog();
				LogUtils.i("CouponStart");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				hideProgressDialog();
				LogUtils.i("CouponFinish");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// Returning true stops the WebView from loading the URL itself. tel: links open
				// the dialer, and links that WebSiteUrl.isClickable rejects for the goods' site
				// are dropped, while accepted links get the default handling. This reads goods, so
				// goods must already be set.
				if(url.startsWith("tel:")){
					startActivity(new Intent(Intent.ACTION_DIAL,
							Uri.parse(url)));
				} else if(WebSiteUrl.isClickable(url,goods.getWebsite())) {
					return super.shouldOverrideUrlLoading(view, url);
				}
            	return true;
			}

        });

		Serializable extra = getIntent().getSerializableExtra("goods");
		// Without the extra no page is loaded and goods stays null.
		if (extra != null) {
			goods = (NearbyGoods) extra;
			// Base URL for the site name plus the goods id. For example, id "123" on the site that
			// gets the ".html" suffix gives base + "123.html". One site ignores this and uses
			// getDealUrl() as is.
			String url = WebSiteUrl.valuesOf(goods.getWebsite()) + goods.getGoodsId();
			if("糯米网".equals(goods.getWebsite())) {
				url += "&sort=default";
			}
			if("美团网".equals(goods.getWebsite())) {
				url += ".html";
			}
			if("拉手网".equals(goods.getWebsite())) {
				url += "&sort=default";
			}
			if("窝窝团".equals(goods.getWebsite())) {
				url = goods.getDealUrl();
			}
			
			webView.loadUrl(url);
		}
	}

	@Override
	public void onSuccess(AppApi.Action method, Object obj) {
		if (obj instanceof NearbyGoods) {
			goods = (NearbyGoods) obj;
			// Updates goods, which the link filter then uses, and loads the deal URL of the
			// received goods.
			webView.loadUrl(goods.getDealUrl());
		}
	}

	@Override
	public void onError(AppApi.Action method, Object statusCode) {
	}
}
