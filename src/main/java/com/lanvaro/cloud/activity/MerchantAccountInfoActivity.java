/*
 * Shows one merchant account's name, password and withdrawal password in a list header above an
 * expandable list of its entries, loaded from the server by the id passed in the launching intent.
 * onCreate runs getintent, getViews, setViews, setListeners and getData in that order, and each
 * step uses fields the step before it filled. The request answers through onSuccess or onError,
 * which either fill the header and adapter or switch the loading view to an error state. Header
 * taps and adapter callbacks open edit screens for a result. Pull-to-refresh, a 330 result or the
 * loading view's retry buttons send the request again through top or getData.
 */
package com.lanvaro.cloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duoduo.core.InitViews;
import com.duoduo.widget.pulltorefresh.library.PullToRefreshBase;
import com.duoduo.widget.pulltorefresh.library.PullToRefreshExpandableListView2;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.adapter.MerchantAccountFdListAdapter;
import com.lanvaro.cloud.bean.MchtBean;
import com.lanvaro.cloud.bean.MchtInfo;
import com.lanvaro.cloud.bean.MchtResponse;
import com.lanvaro.cloud.http.ApiRequestListener;
import com.lanvaro.cloud.http.AppApi;
import com.lanvaro.cloud.http.ResponseErrorMessage;
import com.lanvaro.cloud.views.ProgressBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * The adapter is built with this activity as its callback, so toReplay and toPosReplay are reached
 * both from the header rows here and from list items.
 */
public class MerchantAccountInfoActivity extends Activity implements
        InitViews, ApiRequestListener, View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<ExpandableListView>,
        ProgressBarView.ProgressBarViewClickListener, MerchantAccountFdListAdapter.upDataCallBack {
	/** 上下文 */
	private Context context;
    private ImageView toback ;
	private PullToRefreshExpandableListView2 fd_ListView;
	private ExpandableListView mListView;

	private ProgressBarView loading;
    private TextView sp_name,sp_pw,withdraw_pw, fp_tv;
	/**
	 * Stays null until the first successful URL_API_SP_SEARCH_FORM response; onClick reads the
	 * spId for the edit screen from here.
	 */
	private MchtResponse mchtResponse = null;
	private String username;
	private String pwd;
	private String txpwd;
    private String spId;
	private RelativeLayout sp_user_name_la,sp_user_pwd_la,sp_user_withdraw_pwd_la;
	private MerchantAccountFdListAdapter adapter;
	/**
	 * Set by top so that the next successful response calls adapter.clean before new data goes in;
	 * cleared again on that success or on a request error.
	 */
	private boolean isPullToRefush = false;
	private boolean isLoadMore = false;

    /**
     * MobclickAgent.onResume and onPause bracket the time this screen is visible for analytics.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * The calls must stay in this order: setViews needs the views found by getViews, and getData
     * parses the spId that getintent stored.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.merchant_account_info);
        getintent();
        getViews();
        setViews();
        setListeners();
        getData();
    }

    /**
     * spId has to be a numeric string, because getData and top pass it to Integer.parseInt, which
     * throws NumberFormatException on null or non-digit input.
     */
    private void getintent() {
        spId = getIntent().getStringExtra("spId");
    }

    public void getViews() {
        fd_ListView = (PullToRefreshExpandableListView2) findViewById(R.id.fp_list);
        toback = (ImageView) findViewById(R.id.nav_image_merchant_see_left);
        loading = (ProgressBarView) findViewById(R.id.loading);
    }

    /**
     * The header is added before setAdapter, which older Android versions require for header views
     * to be accepted.
     */
    public void setViews() {
        mListView=fd_ListView.getRefreshableView();
        // A null group indicator removes the default expand arrows from the group rows.
        mListView.setGroupIndicator(null);
        View view = LayoutInflater.from(this).inflate(
                R.layout.merchant_account_info_head, null);
        sp_user_name_la = (RelativeLayout)view.findViewById(R.id.sp_user_name_la);
        sp_name = ((TextView) view.findViewById(R.id.sp_user_name));
        sp_pw = ((TextView) view.findViewById(R.id.sp_pwd_name));
        withdraw_pw = ((TextView) view.findViewById(R.id.sp_withdraw_pwd_name));
        fp_tv = (TextView) view.findViewById(R.id.fp_tv);
        sp_user_pwd_la = (RelativeLayout)view.findViewById(R.id.sp_user_pwd_la);
        sp_user_withdraw_pwd_la = (RelativeLayout)view.findViewById(R.id.sp_user_withdraw_pwd_la);
        mListView.addHeaderView(view);

        adapter = new MerchantAccountFdListAdapter(this,this);
        mListView.setAdapter(adapter);
    }

    public void setListeners() {
        toback.setOnClickListener(this);
        sp_user_name_la.setOnClickListener(this);
        sp_user_pwd_la.setOnClickListener(this);
        sp_user_withdraw_pwd_la.setOnClickListener(this);

        fd_ListView.setOnRefreshListener(this);
    }

    /**
     * The list stays hidden behind the loading view until onSuccess makes it visible again; the
     * click listener set here lets the loading view's buttons call back into loadDataEmpty,
     * loadFailureNoNet and loadFailure.
     */
    private void getData() {
        loading.startLoading(getString(R.string.is_loading));
        loading.setBarViewClickListener(this);
        mListView.setVisibility(View.INVISIBLE);
        AppApi.invokeMchtInfo(context, this,Integer.parseInt(spId));
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_image_merchant_see_left:
                finish();
                break;
            case R.id.sp_user_name_la:
                // All three rows use actionType 1, and the type string "1", "2" or "3" tells the
                // edit screen which header field is changing.
                toReplay(1, "1", mchtResponse.getBusinessObj().getSpId());
                break;
            case R.id.sp_user_pwd_la:
                toReplay(1, "2", mchtResponse.getBusinessObj().getSpId());
                break;
            case R.id.sp_user_withdraw_pwd_la:
                toReplay(1, "3", mchtResponse.getBusinessObj().getSpId());
                break;
        }
    }

    /**
     * Both edit screens are started with request code 555, so onActivityResult handles their
     * results in one branch.
     */
    @Override
    public void toReplay(int actionType , String type, int id) {
        Intent intent = new Intent();
        intent.setClass(this, MerchantAccountUpInfoActivity.class);
        intent.putExtra("actionType", actionType);
        intent.putExtra("id", id);
        intent.putExtra("type",type);
        startActivityForResult(intent, 555);
    }

    @Override
    public void toPosReplay(int id,String fdName,String LoginName) {
        Intent intent = new Intent();
        intent.setClass(this, MerchantAccountUpPosActivity.class);
        intent.putExtra("username",LoginName);
        intent.putExtra("fdName",fdName);
        intent.putExtra("id", id);
        startActivityForResult(intent, 555);
    }


    /**
     * Unlike getData, a refresh shows no loading overlay and marks the list as loaded at once
     * instead of waiting for the reply; onRefreshComplete in onSuccess or onError ends the pull
     * animation.
     */
    public void top() {
        isPullToRefush = true;
        AppApi.invokeMchtInfo(context, this,
                Integer.parseInt(spId));
        mListView.setVisibility(View.VISIBLE);
        fd_ListView.onLoadComplete(false);
    }

    /**
     * Loading view callbacks: an empty state refreshes quietly, a no-network retry repeats the
     * full load with the overlay, and the failure state's button closes the screen.
     */
    @Override
    public void loadDataEmpty() {
        top();
    }

    @Override
    public void loadFailureNoNet() {
        getData();
    }

    @Override
    public void loadFailure() {
        finish();
    }

    @Override
    public void onSuccess(AppApi.Action method, Object obj) {
        // loadSuccess is called only when the overlay is showing, so a refresh started by top,
        // which never shows it, leaves the overlay untouched.
        if (loading.getVisibility() == View.VISIBLE) {
            loading.loadSuccess();
        }
        fd_ListView.onRefreshComplete();
        mListView.setVisibility(View.VISIBLE);
        switch (method) {
            case URL_API_SP_SEARCH_FORM:
                if (obj instanceof MchtResponse) {
                    mchtResponse = (MchtResponse) obj;
                    if (mchtResponse != null) {
                        fd_ListView.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.VISIBLE);
                        MchtInfo businessObj = mchtResponse.getBusinessObj();
                        // A null businessObj takes the else branch, which hides the list and shows
                        // the response's own message in the failure state.
                        if (businessObj != null && !"[]".equals(businessObj)) {
                            if (isPullToRefush) {
                                adapter.clean();
                                isPullToRefush = false;
                            } else if (isLoadMore) {
                                isLoadMore = false;
                            }
                            username = businessObj.getName();
                            sp_name.setText(username);
                            pwd = businessObj.getPassword();
                            // A null or empty password shows as "******"; any other value, such as
                            // "abc", is shown as it is. The withdrawal password below follows the
                            // same rule.
                            if(pwd!=null&&!"".equals(pwd)){
                                sp_pw.setText(pwd);
                            }else{
                                sp_pw.setText("******");
                            }
                            txpwd = businessObj.getTxpw();
                            if(txpwd!=null&&!"".equals(txpwd)){
                                withdraw_pw.setText(txpwd);
                            }else{
                                withdraw_pw.setText("******");
                            }
                            List<MchtBean> mchtList = businessObj.getMchtList();
                            // With an empty list the adapter keeps whatever it held before, which
                            // is nothing after a pull refresh because clean ran above, and fp_tv
                            // is hidden.
                            if (mchtList != null && mchtList.size() > 0) {
                                adapter.setData(mchtList);
                            } else {
                                fp_tv.setVisibility(View.GONE);
                            }
                        } else {
                            fd_ListView.setVisibility(View.GONE);
                            mListView.setVisibility(View.INVISIBLE);
                            loading.setVisibility(View.VISIBLE);
                            loading.loadFailure(mchtResponse.getMessage()
                                    .getMsg(), "返回");
                        }
                    }
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onError(AppApi.Action method, Object statusCode) {
        if (loading.getVisibility() == View.VISIBLE) {
            loading.loadSuccess();
        }
        fd_ListView.onRefreshComplete();
        // A fresh ResponseErrorMessage is used whenever statusCode is some other type, so the
        // getMessage call below always has an object to read from.
        ResponseErrorMessage obj = new ResponseErrorMessage();
        if (statusCode instanceof ResponseErrorMessage) {
            obj = (ResponseErrorMessage) statusCode;
        }
        switch (method) {
            // The no-network state's retry button leads to loadFailureNoNet, which calls getData
            // again.
            case NETWORK_FAILED:
                mListView.setVisibility(View.INVISIBLE);
                loading.setVisibility(View.VISIBLE);
                loading.loadFailureNoNet(
                        context.getString(R.string.network_error_please_check),
                        context.getString(R.string.load_again));
                break;
            case URL_API_SP_SEARCH_FORM:
                // Both flags are cleared so that a later successful response does not clean the
                // adapter because of a refresh that failed.
                isLoadMore = false;
                isPullToRefush = false;
                mListView.setVisibility(View.INVISIBLE);
                loading.setVisibility(View.VISIBLE);
                loading.loadFailure(obj.getMessage(), "返回");
                break;
            default:
                break;
        }
    }

    public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        top();
    }


    /**
     * Only a 330 result from a request with code 555 reloads the data; a cancelled edit or any
     * other result keeps what is already shown.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==555){
            if(resultCode==330){
                top();
            }
        }
    }

}
