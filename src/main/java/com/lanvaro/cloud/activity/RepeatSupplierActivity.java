/*
 * Shows the suppliers the server reported as duplicates of the supplier being added or edited, and
 * lets the user submit that supplier anyway or back out. The supplier, the duplicate list and the
 * add/edit mode all arrive as Intent extras in onCreate, and handleIntent must run before setViews
 * because the adapter is built from them. Pressing OK blocks further clicks, shows a progress
 * dialog and sends either the duplicate-edit or the duplicate-add request, chosen by the mode
 * extra. The result comes back through onSuccess or onError, which dismiss the dialog, make OK
 * clickable again and route to handlers that show a toast and close the screen.
 */
package com.lanvaro.cloud.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duoduo.utils.ShowMessage;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.adapter.RepeatListAdapter;
import com.lanvaro.cloud.bean.Response;
import com.lanvaro.cloud.bean.Supplier;
import com.lanvaro.cloud.http.ApiRequestListener;
import com.lanvaro.cloud.http.AppApi;
import com.lanvaro.cloud.http.ResponseErrorMessage;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 重复供应商画面
 */
public class RepeatSupplierActivity extends BaseActivity implements
        View.OnClickListener, ApiRequestListener {

    private TextView mBackTv;// 返回键
    /**
     * Read from the "supplier" extra and the only source of request parameters; every submit
     * method dereferences it without a check, so it must be non-null before OK is pressed.
     */
    private Supplier mSupplier;// 要添加或者编辑的供应商
    private ListView mRepeatLv;// 重复供应商列表
    /**
     * Taken unchanged from the "repeatlist" extra and handed straight to the adapter; this screen
     * never changes it.
     */
    private List<Supplier> mRepeatList;// 重复供应商列表数据

    private RelativeLayout mOkBtnLayout;// 确定按钮
    private RelativeLayout mCancelBtnLayout;// 取消按钮

    /**
     * Holds the "extra_from" extra; only "extra_type_edit" and "extra_type_add" trigger a request,
     * so any other value, including null, sends nothing when OK is pressed.
     */
    private String mExtraFromType;

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking; each onResume call is paired with the onPause call below so the
        // page's time is counted.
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
        setContentView(R.layout.activity_repeat_supplier);
        // Extras are read first because setViews passes mSupplier and mRepeatList to the adapter,
        // and views must be found before setListeners attaches click handlers to them.
        handleIntent();
        initViews();
        setViews();
        setListeners();
        registAllBroadcast();

    }

    /**
     * 初始化Intent
     */
    private void handleIntent() {
        Intent intent = getIntent();
        mSupplier = (Supplier) intent.getSerializableExtra("supplier");
        mExtraFromType = intent.getStringExtra("extra_from");
        // 获取接口返回的供应商列表
        mRepeatList = (List<Supplier>) intent.getSerializableExtra("repeatlist");
    }

    /**
     * 获取重复列表数据
     *
     * @param supplier
     */
    private void getRepeatSupplier(Supplier supplier) {
        // Null gives a toast and no request; otherwise the four identifying fields go into the
        // duplicate query, with null fields put into the map as-is.
        if (supplier == null) {
            ShowMessage.showToast(this, "无此供应商!");
        } else {
            String fullName = supplier.getFullName();
            String address = supplier.getAddress();
            String contactorPhone = supplier.getContactorPhone();
            String businessLicenseid = supplier.getBusinessLicenseid();
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("fullName", fullName);
            params.put("address", address);
            params.put("contactorPhone", contactorPhone);
            params.put("businessLicenseid", businessLicenseid);
            AppApi.getRepeatSuppier(this, this, params);

        }

    }

    /**
     * find and init the view
     */
    private void initViews() {

        initTitleBar();
        mRepeatLv = (ListView) findViewById(R.id.lv_repeat_list);
        mOkBtnLayout = (RelativeLayout) findViewById(R.id.rl_ok_btn);
        mCancelBtnLayout = (RelativeLayout) findViewById(R.id.rl_cancel_btn);

    }

    private void initTitleBar() {
        // The title and back views are looked up inside the title-bar layout, not the whole
        // window.
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_title_bar);
        TextView nameTv = (TextView) layout.findViewById(R.id.tv_title_name);
        nameTv.setText("重复供应商");
        mBackTv = (TextView) layout.findViewById(R.id.tv_back);

    }

    /**
     * set views
     */
    private void setViews() {
        // The adapter gets the supplier being saved as well as the duplicate list, presumably so
        // each row can be shown against it.
        RepeatListAdapter mAdapter = new RepeatListAdapter(this, mSupplier);
        mAdapter.setData(mRepeatList);
        mRepeatLv.setAdapter(mAdapter);
    }

    private void setListeners() {
        mBackTv.setOnClickListener(this);
        mOkBtnLayout.setOnClickListener(this);
        mCancelBtnLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // finish only schedules the close, so the broadcast after it still runs; cancel does
            // the same two steps in the opposite order.
            case R.id.tv_back:// 返回
                finish();
                sendBroadcast();
                break;
            case R.id.rl_ok_btn:// 提交
                // The screen stays open here; it is closed later by the success or error callback.
                handleSubmit();

                break;
            case R.id.rl_cancel_btn:// 取消
                sendBroadcast();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Hardware back sends the same broadcast as the title-bar back and cancel buttons.
        super.onBackPressed();
        sendBroadcast();
    }

    private void handleSubmit() {

        // Runs before the request so a second tap on OK cannot send a second request while the
        // first is pending; onSuccess and onError make it clickable again.
        setBtnStatus(mOkBtnLayout);
        // The constant goes on the left of equals so a null mode simply falls through both
        // branches.
        if ("extra_type_edit".equals(mExtraFromType)) {
            EditduplicateSupplier(); // 编辑供应商
        } else if ("extra_type_add".equals(mExtraFromType)) {
            AddduplicateSupplier(); // 添加供应商
        }

    }

    /**
     * 编辑供应商
     */
    private void editSupplier() {

        // Sends every field unconditionally, nulls included, to the plain edit endpoint; only
        // mainPage, background and feedback are left out when empty.
        String id = mSupplier.getId();
        String mtime = mSupplier.getMtime();
        String address = mSupplier.getAddress();
        String status = mSupplier.getStatus();
        String level = mSupplier.getLevel();
        String fullName = mSupplier.getFullName();
        String ownerUid = mSupplier.getOwnerUid();
        String groupId = mSupplier.getGroupId();
        String contactorName = mSupplier.getContactorName();
        String contactorPhone = mSupplier.getContactorPhone();
        String businessLicenseid = mSupplier.getBusinessLicenseid();
        String mainPage = mSupplier.getMainPage();
        String background = mSupplier.getBackground();
        String feedback = mSupplier.getFeedback();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        params.put("mtime", mtime);
        params.put("address", address);
        params.put("status", status);
        params.put("level", level);
        params.put("fullName", fullName);
        params.put("ownerUid", ownerUid);
        params.put("groupId", groupId);
        params.put("contactorName", contactorName);
        params.put("contactorPhone", contactorPhone);
        params.put("businessLicenseid", businessLicenseid);
        if (!TextUtils.isEmpty(mainPage))
            params.put("mainPage", mainPage);
        if (!TextUtils.isEmpty(background))
            params.put("background", background);
        if (!TextUtils.isEmpty(feedback))
            params.put("feedback", feedback);
        AppApi.editSupplier(this, this, params);

    }

    /**
     * 添加供应商
     */
    public void addSupplier() {
        // A new supplier gets status "1" whatever the bean holds, a null licence id is sent as "",
        // and level is sent only when non-empty; no id, mtime or ownerUid is sent.
        String address = mSupplier.getAddress();
        String status = mSupplier.getStatus();
        String level = mSupplier.getLevel();
        String fullName = mSupplier.getFullName();
        String groupId = mSupplier.getGroupId();
        String contactorName = mSupplier.getContactorName();
        String contactPhone = mSupplier.getContactorPhone();
        String businessLicenseid = mSupplier.getBusinessLicenseid();
        String mainPage = mSupplier.getMainPage();
        String background = mSupplier.getBackground();
        String feedback = mSupplier.getFeedback();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("address", address);
        params.put("status", "1");
        params.put("fullName", fullName);
        params.put("groupId", groupId);
        params.put("contactorName", contactorName);
        params.put("contactorPhone", contactPhone);
        if (businessLicenseid == null)
            businessLicenseid = "";
        params.put("businessLicenseid", businessLicenseid);
        if (!TextUtils.isEmpty(level))
            params.put("level", level);
        if (!TextUtils.isEmpty(mainPage))
            params.put("mainPage", mainPage);
        if (!TextUtils.isEmpty(background))
            params.put("background", background);
        if (!TextUtils.isEmpty(feedback))
            params.put("feedback", feedback);
        AppApi.addSupplier(this, this, params);

    }

    /**
     * 重复编辑供应商
     */
    private void EditduplicateSupplier() {

        // Builds the same parameter set as editSupplier but sends it to the endpoint that accepts
        // a supplier despite its duplicates.
        String id = mSupplier.getId();
        String mtime = mSupplier.getMtime();
        String address = mSupplier.getAddress();
        String status = mSupplier.getStatus();
        String level = mSupplier.getLevel();
        String fullName = mSupplier.getFullName();
        String ownerUid = mSupplier.getOwnerUid();
        String groupId = mSupplier.getGroupId();
        String contactorName = mSupplier.getContactorName();
        String contactorPhone = mSupplier.getContactorPhone();
        String businessLicenseid = mSupplier.getBusinessLicenseid();
        String mainPage = mSupplier.getMainPage();
        String background = mSupplier.getBackground();
        String feedback = mSupplier.getFeedback();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        params.put("mtime", mtime);
        params.put("address", address);
        params.put("status", status);
        params.put("level", level);
        params.put("fullName", fullName);
        params.put("ownerUid", ownerUid);
        params.put("groupId", groupId);
        params.put("contactorName", contactorName);
        params.put("contactorPhone", contactorPhone);
        params.put("businessLicenseid", businessLicenseid);
        if (!TextUtils.isEmpty(mainPage))
            params.put("mainPage", mainPage);
        if (!TextUtils.isEmpty(background))
            params.put("background", background);
        if (!TextUtils.isEmpty(feedback))
            params.put("feedback", feedback);
        AppApi.editduplicateSupplier(this, this, params);

    }

    /**
     * 重复添加供应商
     */
    private void AddduplicateSupplier() {

        // id, mtime, ownerUid and status are added only when non-empty, so a brand-new supplier
        // without an id sends none of them, while level and the licence id are always put, even as
        // null.
        String id = mSupplier.getId();
        String mtime = mSupplier.getMtime();
        String address = mSupplier.getAddress();
        String status = mSupplier.getStatus();
        String level = mSupplier.getLevel();
        String fullName = mSupplier.getFullName();
        String ownerUid = mSupplier.getOwnerUid();
        String groupId = mSupplier.getGroupId();
        String contactorName = mSupplier.getContactorName();
        String contactorPhone = mSupplier.getContactorPhone();
        String businessLicenseid = mSupplier.getBusinessLicenseid();
        String mainPage = mSupplier.getMainPage();
        String background = mSupplier.getBackground();
        String feedback = mSupplier.getFeedback();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("address", address);
        params.put("level", level);
        params.put("fullName", fullName);
        params.put("groupId", groupId);
        params.put("contactorName", contactorName);
        params.put("contactorPhone", contactorPhone);
        params.put("businessLicenseid", businessLicenseid);
        if (!TextUtils.isEmpty(mainPage))
            params.put("mainPage", mainPage);
        if (!TextUtils.isEmpty(background))
            params.put("background", background);
        if (!TextUtils.isEmpty(feedback))
            params.put("feedback", feedback);
        if (!TextUtils.isEmpty(id))
            params.put("id", id);
        if (!TextUtils.isEmpty(mtime))
            params.put("mtime", mtime);
        if (!TextUtils.isEmpty(ownerUid))
            params.put("ownerUid", ownerUid);
        if (!TextUtils.isEmpty(status))
            params.put("status", status);

        AppApi.addduplicateSupplier(this, this, params);

    }


    /**
     * 处理编辑供应商
     */
    private void handleEidtSupplier(Object obj) {
        // Casts without a type check, unlike handleAddSupplier. The server message is always
        // shown; only code "200" sets the refresh flag. For example, code "500" shows its message
        // and still closes the screen.
        Response response = (Response) obj;
        String message = response.getMessage().getMsg();
        ShowMessage.ShowToast(this, message);
        if ("200".equals(response.getCode())) {
            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(this);
            // commit writes the flag synchronously, so it is stored before the screen closes and
            // the supply-relation screen can read it.
            sp.edit().putBoolean("is_edit_or_add_suppler", true).commit();// 在编辑或则添加供应商后返回时做标记，在供货关系画面时自动刷新供应商信息
        }
        // The caller sees the same code on success and failure.
        setResult(RESULT_CANCELED);
        finish();
        // Broadcasts only after a reply, unlike the error path, which closes without one.
        sendAllBroadcast();

    }

    /**
     * 处理添加供应商
     */
    private void handleAddSupplier(Object obj) {
        // A reply that is not a Response is ignored: no toast, and the screen stays open with OK
        // clickable again.
        if (obj instanceof Response) {
            Response response = (Response) obj;
            String message = response.getMessage().getMsg();
            ShowMessage.ShowToast(this, message);
            if ("200".equals(response.getCode())) {
                SharedPreferences sp = PreferenceManager
                        .getDefaultSharedPreferences(this);
                sp.edit().putBoolean("is_edit_or_add_suppler", true).commit();// 在编辑或则添加供应商后返回时做标记，在供货关系画面时自动刷新供应商信息
            }
            finish();
            sendAllBroadcast();
        }

    }

    /**
     * 编辑供应商出错信息
     */
    private void handleEidtSupplierError(Object statusCode) {
        // Only a ResponseErrorMessage shows its text and closes the screen; any other error object
        // leaves the user on this screen to retry.
        if (statusCode instanceof ResponseErrorMessage) {
            ResponseErrorMessage errorMessage = (ResponseErrorMessage) statusCode;
            String message = errorMessage.getMessage();
            ShowMessage.ShowToast(RepeatSupplierActivity.this, message);
            finish();
        }

    }

    /**
     * 添加供应商出错信息
     */
    private void handleAddSupplierError(Object statusCode) {
        if (statusCode instanceof ResponseErrorMessage) {
            ResponseErrorMessage errorMessage = (ResponseErrorMessage) statusCode;
            String message = errorMessage.getMessage();
            ShowMessage.ShowToast(RepeatSupplierActivity.this, message);
            finish();
        }

    }

    @Override
    public void onSuccess(AppApi.Action method, Object obj) {
        // Dialog and button are reset before dispatch, so every reply, even for an action not
        // listed below, unblocks the screen.
        dismissProgressDialog();
        mOkBtnLayout.setClickable(true);
        switch (method) {
            // The plain and duplicate variants of each request share one handler, since their
            // replies are read the same way.
            case API_SP_ADD_FORM:// 添加供应商

                handleAddSupplier(obj);
                break;
            case API_SP_EDIT_FORM:// 编辑供应商
                handleEidtSupplier(obj);
                break;
            case API_SP_ADDDUPLICATED_FORM:// 重复添加供应商

                handleAddSupplier(obj);
                break;
            case API_SP_EDITDUPLICATED_FORM:// 重复编辑供应商
                handleEidtSupplier(obj);
                break;
            default:
                break;
        }

    }

    private AppApi.Action API_SP_CHECK_FORM(Object obj) {
        return null;
    }

    @Override
    public void onError(AppApi.Action method, Object statusCode) {
        // Mirrors onSuccess: the error path also resets dialog and button first, then routes add
        // and edit errors to their own handlers.
        dismissProgressDialog();
        mOkBtnLayout.setClickable(true);
        switch (method) {
            case API_SP_ADD_FORM:// 添加供应商
                handleAddSupplierError(statusCode);
                break;
            case API_SP_EDIT_FORM:// 编辑供应商

                handleEidtSupplierError(statusCode);
                break;
            case API_SP_ADDDUPLICATED_FORM:// 重复添加供应商
                handleAddSupplierError(statusCode);
                break;
            case API_SP_EDITDUPLICATED_FORM:// 重复编辑供应商
                handleEidtSupplierError(statusCode);
                break;
            default:
                break;
        }

    }


    @Override
    public ProgressDialog showProgressDialog() {
        // The dialog is created once and reused; it cannot be cancelled, so the user cannot close
        // it while a request is pending.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setTitle("请稍后");
            mProgressDialog.setMessage(getString(R.string.loading));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
        return mProgressDialog;
    }

    public void dismissProgressDialog() {
        try {
            // The isShowing check makes repeated calls harmless; an IllegalArgumentException from
            // dismiss is caught and ignored so a late reply cannot crash the screen.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
        }
    }

    private void setBtnStatus(View view) {
        // Clickability is set to the opposite of the enabled state: an enabled button, the usual
        // case, becomes unclickable until a callback restores it.
        boolean enable = view.isEnabled();
        view.setClickable(!enable);
        showProgressDialog();
    }

}
