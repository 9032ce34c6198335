/*
 * Shows the contact accounts of one supplier in a pull-to-refresh list. onCreate reads the
 * supplier id and name from the launching Intent, binds the views, wires the back button and then
 * requests the accounts, so the Intent has to be read before setViews and getData use those
 * fields. The API answers through onSuccess or onError on this activity, which either fills the
 * adapter or shows an empty-state or toast message. The progress view reports back through the
 * ProgressBarViewClickListener methods at the end.
 */
package com.lanvaro.cloud.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.duoduo.core.InitViews;
import com.duoduo.utils.ShowMessage;
import com.duoduo.widget.pulltorefresh.library.PullToRefreshListView;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.adapter.AddressListAdapter;
import com.lanvaro.cloud.bean.SupplierListAccount;
import com.lanvaro.cloud.bean.SupplierListAccountResponse;
import com.lanvaro.cloud.http.ApiRequestListener;
import com.lanvaro.cloud.http.AppApi;
import com.lanvaro.cloud.views.ProgressBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AddressListActivity extends BaseActivity implements InitViews, ApiRequestListener, View.OnClickListener, ProgressBarView.ProgressBarViewClickListener {

    private Context context;
    private SupplierListAccountResponse response;
    private ImageView iv_back;
    private TextView tv_title;
    private PullToRefreshListView mListview;
    private AddressListAdapter adatper;
    private ProgressBarView loading;
    private String spId;//供应商Id
    /**
     * Accounts from the last accepted reply; handed to the adapter as its group.
     */
    private List<SupplierListAccount> supplierListAccountGroup;
    private String spName;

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
        setContentView(R.layout.address_list);
        context = AddressListActivity.this;
        // Must run before setViews and getData, which read spName and spId.
        getintent();
        getViews();
        setViews();
        setListeners();
        getData();
    }

    /**
     * Without a supplier id no request is sent and the loading view is never started.
     */
    private void getData() {
        if (!TextUtils.isEmpty(spId)) {
            loading.startLoading(getString(R.string.is_loading));
            // Registers this activity so that loadDataEmpty, loadFailure and loadFailureNoNet
            // below receive the progress view's callbacks.
            loading.setBarViewClickListener(this);
            AppApi.searchSupplierListAccounts(context, this, spId);
        }
    }

    @Override
    public void getViews() {
        iv_back = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.title);
        mListview = (PullToRefreshListView) findViewById(R.id.listview);
        loading = (ProgressBarView) findViewById(R.id.loading);
    }

    @Override
    public void setViews() {
        // A null or empty supplier name from the Intent falls back to a fixed title string.
        if (!TextUtils.isEmpty(spName)) {
            tv_title.setText(spName);
        } else {
            tv_title.setText("通讯录");
        }
        adatper = new AddressListAdapter(AddressListActivity.this);
        mListview.setAdapter(adatper);
    }

    @Override
    public void setListeners() {
        iv_back.setOnClickListener(this);
    }


    private void getintent() {
        spId = getIntent().getStringExtra("supplierId");
        spName = getIntent().getStringExtra("supplierName");
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(AppApi.Action method, Object obj) {
        // The list is made visible on any success callback, before the reply is checked.
        mListview.setVisibility(View.VISIBLE);
        switch (method) {
            case API_SP_LISTACCOUNTS_FORM:
                if(obj instanceof SupplierListAccountResponse){
                    response= (SupplierListAccountResponse) obj;
                    // Only a code of "200" with a non-null business object is handled; other
                    // replies skip this branch.
                    if(response!=null&&response.getCode().equals("200")&&response.getBusinessObj()!=null){
                        supplierListAccountGroup=response.getBusinessObj();
                        // A non-empty list hides the loading view and refreshes the adapter. An
                        // empty list keeps the loading view visible with an empty-state message
                        // instead.
                        if (supplierListAccountGroup!=null&&supplierListAccountGroup.size()>0){
                            loading.loadSuccess();
                            adatper.setGroup(supplierListAccountGroup);
                            adatper.notifyDataSetChanged();
                        }else {
                            loading.setVisibility(View.VISIBLE);
                            loading.loadEmpty("此供应商暂无虚拟帐号!", "");
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onError(AppApi.Action method, Object statusCode) {
        switch (method) {
            case API_SP_LISTACCOUNTS_FORM:
                // Shows the toString() text of statusCode directly as a toast.
                ShowMessage.ShowToast(context, statusCode.toString());
                break;
        }
    }

    @Override
    public void loadDataEmpty() {
        // The empty-state callback closes the screen.
        finish();
    }

    @Override
    public void loadFailure() {

    }

    @Override
    public void loadFailureNoNet() {

    }
}
