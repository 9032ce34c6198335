/*
 * Shows a supplier's qualifications in a list and lets the user open one, or pick a type to add
 * from a popup. The list is loaded through AppApi using the supplier id from the launching intent.
 * Replies arrive in the ApiRequestListener callbacks, which either fill the adapter or switch the
 * ProgressBarView to an empty or failure state. That view's retry and empty-state clicks call back
 * into loading or into the popup. Choosing a type the supplier already has opens the existing
 * entry instead of the add screen, and after the first successful load every resume reloads the
 * list.
 */
package com.lanvaro.cloud.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duoduo.utils.AppUtils;
import com.duoduo.utils.ShowMessage;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.adapter.QualificationListAdapter;
import com.lanvaro.cloud.bean.Qualification;
import com.lanvaro.cloud.bean.QualificationPage;
import com.lanvaro.cloud.bean.Supplier;
import com.lanvaro.cloud.http.ApiRequestListener;
import com.lanvaro.cloud.http.AppApi;
import com.lanvaro.cloud.views.ProgressBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QualificationListActivity extends BaseActivity implements ApiRequestListener, AdapterView.OnItemClickListener, View.OnClickListener, ProgressBarView.ProgressBarViewClickListener{
    private ListView mQualificationLv;
    private QualificationListAdapter mQualificationAdapter;
    /**
     * Last list returned by the server, null until a load succeeds; it serves both as the
     * duplicate check when adding and as the set handed to the viewing screen.
     */
    private ArrayList<Qualification> mQualificationList;
    private TextView mAddBtnTv;
    /**
     * Read once from the intent extra "supplier"; its id is the only request parameter, so loading
     * cannot run without it.
     */
    private Supplier mSupplier;
    /**
     * Created on first use and reused afterwards, while its content is rebuilt on every show.
     */
    private PopupWindow mQualificationWindow;
    private ProgressBarView mProgressBarView;
    /**
     * Stays true until the first successful list response, so onResume does not repeat the load
     * that onCreate already started.
     */
    private boolean isFirst = true;
    private RelativeLayout mTitleBarLayout;
    private TextView mBackTv;

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qualification_list);

        // The supplier must be read before the load below uses its id, and the views must be found
        // before listeners are attached or the progress bar is driven.
        handleIntent();
        initViews();
        setViews();
        setListeners();
        getQualificationList();
    }
    
    private void handleIntent() {
        mSupplier = (Supplier) getIntent().getSerializableExtra("supplier");
    }

    private void getQualificationList() {
        // The loading state is shown first, then replaced either by the offline failure at once or
        // by whatever onSuccess or onError reports.
        mProgressBarView.startLoading("加载中...");
        if(!AppUtils.isNetworkAvailable(QualificationListActivity.this)) {
            mProgressBarView.loadFailureNoNet("网络连接失败", "点击重试");
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("spId", mSupplier.getId());
            // The activity passes itself as both context and listener, so the reply arrives in
            // onSuccess or onError.
            AppApi.getQualList(this, this, params);
        }
    }

    private void initViews() {
        initTitleBar();
        mQualificationLv = (ListView) findViewById(R.id.lv_qualification);
        mQualificationAdapter = new QualificationListAdapter(QualificationListActivity.this);
        mQualificationLv.setAdapter(mQualificationAdapter);
        mAddBtnTv = (TextView) findViewById(R.id.tv_custom_view);
        mProgressBarView = (ProgressBarView) findViewById(R.id.progressbar);
    }

    private void initTitleBar() {
        mTitleBarLayout = (RelativeLayout) findViewById(R.id.rl_title_bar);
        TextView titleName = (TextView) mTitleBarLayout.findViewById(R.id.tv_title_name);
        titleName.setText(getString(R.string.qualification_list));
        mBackTv = (TextView) mTitleBarLayout.findViewById(R.id.tv_back);
    }

    private void setViews() {
        
    }

    private void setListeners() {
        mQualificationLv.setOnItemClickListener(this);
        mAddBtnTv.setOnClickListener(this);
        mProgressBarView.setBarViewClickListener(this);
        mBackTv.setOnClickListener(this);
    }
    private void handleQualificationList(Object obj) {
        if(obj instanceof QualificationPage) {
            QualificationPage page = (QualificationPage) obj;
            // The page result is cast to ArrayList and stored in the field, replacing any earlier
            // list even when the new one is null or empty.
            mQualificationList = (ArrayList<Qualification>) page.getResult();
            if(mQualificationList!=null && mQualificationList.size()>0) {
                mQualificationAdapter.setData(mQualificationList);
            } else {
                // With no items the empty state is shown; its click reaches loadDataEmpty, which
                // opens the add popup.
                mProgressBarView.loadEmpty("暂时没有资质","添加资质");
            }
        }
    }

    public void onSuccess(AppApi.Action method, Object obj) {
        // The progress view is cleared for every successful action before the switch, including
        // actions not handled below.
        mProgressBarView.loadSuccess();
        switch(method) {
        case API_QUAL_LIST_FORM:
            // Clearing the flag here makes later onResume calls, such as returning from the add or
            // view screens, reload the list.
            if(isFirst) {
                isFirst = false;
            }
            handleQualificationList(obj);
            break;
        }        
    }
    
    public void onError(AppApi.Action method, Object obj) {
        // A network failure only shows a toast and leaves the progress view as it is, while a
        // failed list request switches it to the retryable failure state.
        switch(method) {
        case NETWORK_FAILED:
            ShowMessage.showToast(this, getString(R.string.network_error_please_check));
            break;
        case API_QUAL_LIST_FORM:
            handleQualificationListError(obj);
            break;
        }
    }

    private void handleQualificationListError(Object obj) {
        mProgressBarView.loadFailure("加载失败", "点击重试");
    }

    public void onItemClick(AdapterView<?> view, View v, int position, long id) {
        // One listener serves three lists, told apart by view id: the main list opens an item for
        // viewing, and both popup lists go to the add flow.
        switch(view.getId()) {
        case R.id.lv_qualification:
            handleQualLook(view, position);
            break;
        case R.id.lv_first:
            handleQualAdd(view, position);
            break;
        case R.id.lv_second:
            handleQualAdd(view, position);
            break;
        }
    }

    private void handleQualLook(AdapterView<?> view, int position) {
        Qualification qualification = (Qualification) view.getItemAtPosition(position);
        launchLookQualActivity(qualification);
    }

    public void launchLookQualActivity(Qualification qualification) {
        Intent intent = new Intent(QualificationListActivity.this, LookQualificationActivity.class);
        // The viewer receives the whole current list along with the chosen item, the supplier and
        // the edit mode marker.
        intent.putExtra("qualification_list", mQualificationList);
        intent.putExtra("qualification", qualification);
        intent.putExtra("supplier", mSupplier);
        intent.putExtra("extra_type", "extra_type_edit");
        startActivity(intent);        
    }

    public void handleQualAdd(AdapterView<?> view, int position) {
        Qualification qualification = (Qualification) view.getItemAtPosition(position);
        // An already existing qualification of the same type is opened instead of adding a new one
        if(mQualificationList != null) {
            for(Qualification qual : mQualificationList) {
                // Types are compared as strings, so a popup entry of type "2" matches a loaded
                // qualification whose type is "2"; that entry is opened in edit mode and the add
                // screen is skipped.
                if(qual.getQualType().equals(qualification.getQualType())) {
                    launchLookQualActivity(qual);
                    return;
                }
            }
        }
        // Reached only when no loaded qualification shares the type or no list has loaded yet; the
        // template item passed on carries just a name and a type.
        Intent intent = new Intent(this, AddQualificiationActivity.class);
        intent.putExtra("qualification", qualification);
        intent.putExtra("supplier", mSupplier);
        intent.putExtra("extra_type", "extra_type_add");
        startActivity(intent);
    }

    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.tv_back:
            finish();
            break;
        // The translucent strip inside the popup works as a close control.
        case R.id.ll_transparent_layout:
            closePopupWindow();
            break;
        case R.id.tv_custom_view:
            showQualificationWindow();
            break;
        }
    }
    
    public void closePopupWindow() {
        // Does nothing when the popup was never created or is already hidden.
        if(mQualificationWindow!=null && mQualificationWindow.isShowing()) {
            mQualificationWindow.dismiss();
        }
    }
    
    private void showQualificationWindow() {
        // Sized to the full screen width and to match the parent's height; a popup that is already
        // showing is left as it is rather than rebuilt.
        if(mQualificationWindow == null) {
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = GridLayout.LayoutParams.MATCH_PARENT;
            mQualificationWindow = new PopupWindow(width,height);
        } else if (mQualificationWindow.isShowing()) {
            return;
        }
        
        // The first column holds the odd types 1 to 11 and the second the even types 2 to 10;
        // these fixed items are the templates handed to the add screen.
        List<Qualification> itemsFirst = new ArrayList<Qualification>();
        
        Qualification mentie = new Qualification();
        Qualification lishuzhengming = new Qualification();
        Qualification yiliaoxuke = new Qualification();
        Qualification weishengxuke = new Qualification();
        Qualification yuyingshi = new Qualification();
        Qualification qita = new Qualification();
        
        mentie.setName("门头照（门贴）");
        mentie.setQualType(String.valueOf(1));
        lishuzhengming.setName("隶属证明");
        lishuzhengming.setQualType(String.valueOf(3));
        yiliaoxuke.setName("医疗机构许可证明");
        yiliaoxuke.setQualType(String.valueOf(5));
        weishengxuke.setName("卫生许可证");
        weishengxuke.setQualType(String.valueOf(7));
        yuyingshi.setName("育婴师保育资格");
        yuyingshi.setQualType(String.valueOf(9));
        qita.setName("其他资质");
        qita.setQualType(String.valueOf(11));
        
        itemsFirst.add(mentie);
        itemsFirst.add(lishuzhengming);
        itemsFirst.add(yiliaoxuke);
        itemsFirst.add(weishengxuke);
        itemsFirst.add(yuyingshi);
        itemsFirst.add(qita);
        
        List<Qualification> itemsSecond = new ArrayList<Qualification>();
        
        Qualification yingyezhizhao = new Qualification();
        Qualification shiuwudengjizheng = new Qualification();
        Qualification canyinxukezheng = new Qualification();
        Qualification yulexukezheng = new Qualification();
        Qualification shipinliutong = new Qualification();
        
        yingyezhizhao.setName("营业执照");
        yingyezhizhao.setQualType(String.valueOf(2));
        shiuwudengjizheng.setName("税务登记证");
        shiuwudengjizheng.setQualType(String.valueOf(4));
        canyinxukezheng.setName("餐饮服务许可证");
        canyinxukezheng.setQualType(String.valueOf(6));
        yulexukezheng.setName("娱乐经营许可证");
        yulexukezheng.setQualType(String.valueOf(8));
        shipinliutong.setName("食品流通许可证");
        shipinliutong.setQualType(String.valueOf(10));
        
        itemsSecond.add(yingyezhizhao);
        itemsSecond.add(shiuwudengjizheng);
        itemsSecond.add(canyinxukezheng);
        itemsSecond.add(yulexukezheng);
        itemsSecond.add(shipinliutong);
        
        View view = View.inflate(this, R.layout.popup_qualification, null);
        ListView mFirstLv = (ListView) view.findViewById(R.id.lv_first);
        ListView mSecondLv = (ListView) view.findViewById(R.id.lv_second);
        LinearLayout transparentLayout = (LinearLayout) view.findViewById(R.id.ll_transparent_layout);
        // Taps on the transparent area come back to this activity's onClick, which dismisses the
        // window.
        transparentLayout.setOnClickListener(this);
        
        QualificationListAdapter adapterfirst = new QualificationListAdapter(QualificationListActivity.this);
        adapterfirst.setData(itemsFirst);
        mFirstLv.setAdapter(adapterfirst);
        
        QualificationListAdapter adaptersecond = new QualificationListAdapter(QualificationListActivity.this);
        adaptersecond.setData(itemsSecond);
        mSecondLv.setAdapter(adaptersecond);
        // Both popup lists share the activity's item listener, which routes them by id to
        // handleQualAdd.
        mFirstLv.setOnItemClickListener(this);
        mSecondLv.setOnItemClickListener(this);
        
        // A semi-transparent black background together with outside touch lets a tap outside
        // dismiss the window, and being focusable lets it take the back key.
        mQualificationWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        mQualificationWindow.setOutsideTouchable(true);
        mQualificationWindow.setContentView(view);
        mQualificationWindow.setFocusable(true);
        // Anchored below the title bar, so the title and back button stay visible above the popup.
        mQualificationWindow.showAsDropDown(mTitleBarLayout);
    }

    protected void onResume() {
        super.onResume();
        // Any popup left open when another screen was launched is closed on return.
        closePopupWindow();
        if(!isFirst) {
            getQualificationList();
        }
        MobclickAgent.onResume(this);
    }

    /**
     * Called by the progress view's empty state, so its add action opens the type popup.
     */
    public void loadDataEmpty() {
        showQualificationWindow();
    }

    /**
     * Both failure states retry the same request, and the network check is repeated inside it.
     */
    public void loadFailureNoNet() {
        getQualificationList();
    }

    public void loadFailure() {
        getQualificationList();
    }

}
