/*
 * Shows one supplier's account list, which the code uses as a withdrawal list. The supplier id and
 * name come from the launching intent. The name becomes the title, or a fixed fallback when it is
 * missing. The id drives a single AppApi request, and this activity is the listener for the reply.
 * A successful non-empty reply replaces the adapter's list. An empty reply or an error shows the
 * progress view's empty state with a message, and two of that view's callbacks close the screen.
 */
package com.lanvaro.cloud.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.duoduo.core.InitViews;
import com.duoduo.widget.pulltorefresh.library.PullToRefreshListView;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.adapter.SupplierListAccountAdapter;
import com.lanvaro.cloud.bean.SupplierListAccount;
import com.lanvaro.cloud.bean.SupplierListAccountResponse;
import com.lanvaro.cloud.http.ApiRequestListener;
import com.lanvaro.cloud.http.AppApi;
import com.lanvaro.cloud.http.ResponseErrorMessage;
import com.lanvaro.cloud.views.ProgressBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：商户提现列表
 */
public class MerchantDrawMoneyListActivity extends BaseActivity implements InitViews, ApiRequestListener, View.OnClickListener,
        ProgressBarView.ProgressBarViewClickListener{
    private Context context;

    private TextView tv_title;
    private ImageView iv_back;

    private PullToRefreshListView mListview;
    private ProgressBarView loading;

    /**
     * Starts empty and is handed to the adapter in setViews; a successful reply reassigns this
     * field rather than filling it.
     */
    private List<SupplierListAccount> supplierListAccountGroup = new ArrayList<>();
    private SupplierListAccountResponse response;
    private SupplierListAccountAdapter listAccountAdapter;

    private String spId;
    private String spName;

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
        setContentView(R.layout.act_merchant_draw_money_list);
        context = this;

        // Extras must be read before setViews and getData, and views found before any listener or
        // request uses them.
        getintent();
        getViews();
        setViews();
        setListeners();
        getData();
    }

    private void getData(){
        // With no supplier id, no request is sent and the loading view stays as the layout left
        // it.
        if (!TextUtils.isEmpty(spId)){
            loading.startLoading(getString(R.string.is_loading));
            // Registering this activity means the progress view's callbacks below, such as
            // loadDataEmpty, reach it.
            loading.setBarViewClickListener(this);
            AppApi.searchSupplierListAccounts(context, this, spId);
        }
    }

    @Override
    public void getViews() {
        iv_back = (ImageView)findViewById(R.id.iv_left);
        tv_title = (TextView)findViewById(R.id.title);
        mListview = (PullToRefreshListView)findViewById(R.id.listview);
        loading = (ProgressBarView)findViewById(R.id.loading);
    }

    @Override
    public void setViews() {
        if (!TextUtils.isEmpty(spName)){
            tv_title.setText(spName);
        }else {
            // Used when the intent carries no supplierName extra, or an empty one.
            tv_title.setText("提现申请");
        }

        listAccountAdapter = new SupplierListAccountAdapter(this);
        listAccountAdapter.setGroup(supplierListAccountGroup);
        mListview.setAdapter(listAccountAdapter);
    }

    @Override
    public void setListeners() {
        iv_back.setOnClickListener(this);
    }

    private void getintent(){
        // Both keys must match the extras set by whoever starts this activity; a missing extra
        // gives null.
        spId = getIntent().getStringExtra("supplierId");
        spName = getIntent().getStringExtra("supplierName");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(AppApi.Action method, Object obj) {
        // These run for every action and reply before any check, so the list is visible even when
        // nothing is shown in it.
        mListview.setVisibility(View.VISIBLE);
        loading.setVisibility(View.INVISIBLE);
        switch (method){
            case API_SP_LISTACCOUNTS_FORM:
                if (obj instanceof SupplierListAccountResponse){
                    response = (SupplierListAccountResponse) obj;

                    // Only code "200" with a business object updates the screen; any other reply
                    // leaves the list and loading view as set above.
                    if (response != null && response.getCode().equals("200") && response.getBusinessObj() != null){
                        supplierListAccountGroup = response.getBusinessObj();
                        if (supplierListAccountGroup != null && supplierListAccountGroup.size() > 0){
                            // The field was just reassigned to a new list, so the adapter must be
                            // given it again before notifying.
                            listAccountAdapter.setGroup(supplierListAccountGroup);
                            listAccountAdapter.notifyDataSetChanged();
                            Log.e("MerchantDrawMoneyListActivity", "onSuccess");
                        }else {
                            // An empty list re-shows the loading view with the server's message
                            // and a "返回" label.
                            loading.setVisibility(View.VISIBLE);
                            loading.loadEmpty(response.getMessage().getMsg(), "返回");
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onError(AppApi.Action method, Object statusCode) {
        // A blank message object stands in when the error payload is of another type, so
        // getMessage below still has an object to call.
        ResponseErrorMessage obj = new ResponseErrorMessage();
        if (statusCode instanceof ResponseErrorMessage) {
            obj = (ResponseErrorMessage) statusCode;
        }

        switch (method){
            case API_SP_LISTACCOUNTS_FORM:
                // Hides the list so that only the empty state with the error message is visible.
                mListview.setVisibility(View.INVISIBLE);
                loading.setVisibility(View.VISIBLE);
                loading.loadEmpty(obj.getMessage(), "返回");
                break;
        }
    }

    /**
     * No action is taken for this callback.
     */
    @Override
    public void loadFailure() {

    }

    @Override
    public void loadDataEmpty() {
        // Closing the screen is the only response when the progress view reports an empty-data
        // action.
        finish();
    }

    @Override
    public void loadFailureNoNet() {
        finish();
    }
}
