/*
 * Shows one nearby shop: a map with its location marker, its address and phone, and a list of its
 * group-buy goods. initView binds the views and takes the AMap from the MapView. onCreate then
 * forwards savedInstanceState to the MapView before initData starts loading, and the lifecycle
 * callbacks below forward to the MapView as well. initData sends a shop-detail and a goods-detail
 * request for the same Intent id, and onSuccess fills the screen only from a NearbyShop reply.
 * Tapping a goods row opens ArroundGoodsDetailActivity with that item, tapping the phone row opens
 * the dialer, and a failed load can be retried from the progress view.
 */
package com.lanvaro.cloud.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.duoduo.utils.ShowMessage;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.adapter.ShopGroupAdapter;
import com.lanvaro.cloud.bean.NearbyShop;
import com.lanvaro.cloud.http.ApiRequestListener;
import com.lanvaro.cloud.http.AppApi;
import com.lanvaro.cloud.http.ResponseErrorMessage;
import com.lanvaro.cloud.views.ProgressBarView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

public class ArroundDetailActivity extends BaseActivity implements ApiRequestListener,View.OnClickListener {
    private ScrollView scrollView;
    private ProgressBarView progressView;
    private MapView mapView;
    private AMap aMap;
    private TextView addressTv;
    private TextView phoneTv;
    private View phoneView;
    private ListView groupLv;
    private ShopGroupAdapter adapter;
    /**
     * Badge shown only when the shop reports isLashou().
     */
    private View lashouView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arround_detail);
        initView();
        // The MapView receives onCreate with the saved state only after initView has bound it.
        // onResume, onPause, onSaveInstanceState and onDestroy forward the rest of the lifecycle.
        mapView.onCreate(savedInstanceState);
        initData();
    }
    
    private void initView() {
    	((TextView)findViewById(R.id.title)).setText(R.string.business_detail);
    	findViewById(R.id.iv_left).setOnClickListener(this);
    	scrollView = (ScrollView) findViewById(R.id.sv_container);
		progressView = (ProgressBarView) findViewById(R.id.view_progress);
		progressView.setBarViewClickListener(progressListener);


        mapView = (MapView) findViewById(R.id.mapview);
        phoneView = findViewById(R.id.view_phone);
        phoneView.setOnClickListener(this);
        addressTv = (TextView) findViewById(R.id.tv_shop_address);
        phoneTv = (TextView) findViewById(R.id.tv_shop_phone);
        groupLv = (ListView) findViewById(R.id.lv_shop_groupbuy);
        lashouView = findViewById(R.id.iv_lashou);

        adapter = new ShopGroupAdapter(this);
        groupLv.setAdapter(adapter);
        groupLv.setFocusable(false);
        groupLv.setOnItemClickListener(itemClickListener);
        
        aMap = mapView.getMap();
		aMap.getUiSettings().setZoomControlsEnabled(false);
    }
    
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	Intent intent = new Intent();
        	// The adapter item is cast to Serializable and passed under the "goods" key, which
        	// ArroundGoodsDetailActivity reads back as NearbyGoods.
        	intent.putExtra("goods", (Serializable) parent.getAdapter().getItem(position));
        	intent.setClass(ArroundDetailActivity.this, ArroundGoodsDetailActivity.class);
        	startActivity(intent);
        }
    };

    private void initData() {
    	// Also run again by progressListener.loadFailure when the user retries.
    	progressView.startLoading(null);
        // Both requests use the same "id" extra and answer into onSuccess or onError of this
        // activity.
        AppApi.getArroundShopDetail(this, this, getIntent().getStringExtra("id"));
        AppApi.getArroundGoodsDetail(this, this, getIntent().getStringExtra("id"));
    }
    
    private void setupMap(final LatLng latlng) {
		// aMap is normally already set by initView, so this re-fetch only applies if it is null.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.getUiSettings().setZoomControlsEnabled(false);
		}
		// 设置中心点和缩放比例
		aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
			@Override
			public void onMapLoaded() {
				aMap.moveCamera(CameraUpdateFactory
						.newLatLngZoom(latlng, 12));
			}
		});
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(latlng);
		markerOption.draggable(false);
		markerOption.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.icon_marka));
		// Each call adds another marker, and earlier markers are not removed here.
		aMap.addMarker(markerOption);
	}

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        MobclickAgent.onResume(this);       //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }


    @Override
    public void onSuccess(AppApi.Action method, Object obj) {
    	// Only a NearbyShop reply updates the screen; other reply types from the two requests have
    	// no effect here.
    	if(obj instanceof NearbyShop) {
    		progressView.loadSuccess();
    		NearbyShop shop = (NearbyShop) obj;
    		//set map
    		setupMap(new LatLng(Double.parseDouble(shop.getShopLat()), Double.parseDouble(shop.getShopLong())));
    		addressTv.setText(shop.getShopAddr());
    		phoneTv.setText(shop.getShopTel());
    		adapter.setData(shop.getGoodsList());
    		if(shop.isLashou()) {
    			lashouView.setVisibility(View.VISIBLE);
    		} else {
    			lashouView.setVisibility(View.GONE);
    		}
    	}
    }

    @Override
    public void onError(AppApi.Action method, Object statusCode) {
    	// An error from either request switches the progress view to its failure state with a
    	// retry label. It then toasts the server message when statusCode is a
    	// ResponseErrorMessage, and a generic network message otherwise.
    	progressView.loadFailure(getString(R.string.load_failed), getString(R.string.load_again));
    	if(statusCode instanceof ResponseErrorMessage) {
    		ResponseErrorMessage error = (ResponseErrorMessage) statusCode;
    		ShowMessage.showToast(this, error.getMessage());
    	} else {
    		ShowMessage.showToast(this, getString(R.string.network_error_please_check));
    	}
    }


	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.iv_left:
				finish();
				break;
			case R.id.view_phone:
				// The number is whatever the phone TextView shows, as set from getShopTel().
				// ACTION_DIAL opens the dialer without placing the call.
				Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ phoneTv.getText()));
				startActivity(phoneIntent);
				break;
		}
	}
	
	/**
	 * Only loadFailure acts: it reruns initData, which sends both requests again.
	 */
	ProgressBarView.ProgressBarViewClickListener progressListener = new ProgressBarView.ProgressBarViewClickListener() {

		@Override
		public void loadDataEmpty() {

		}

		@Override
		public void loadFailureNoNet() {

		}

		@Override
		public void loadFailure() {
			initData();
		}
	};
}
