/*
 * Shows a read-only detail screen for the supplier passed in the launching Intent under
 * "supplier", and lets the user open it for editing. onCreate reads the supplier, binds its fields
 * to the text views, then asks AppApi for the user group map. That map comes back through
 * onSuccess, where the supplier's groupId is looked up to fill the group view, or a failure text
 * is shown. handleIntent must run before setViews, getGroup and the edit launch, because all of
 * them read mSupplier.
 */
package com.lanvaro.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duoduo.utils.ShowMessage;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.bean.Supplier;
import com.lanvaro.cloud.bean.UserGroup;
import com.lanvaro.cloud.http.ApiRequestListener;
import com.lanvaro.cloud.http.AppApi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LookAtSupplierActivity extends BaseActivity implements View.OnClickListener, ApiRequestListener {
    private TextView mBackTv;
    private TextView mNameTv;
    private TextView mGroupTv;
    private TextView mAddressTv;
    private TextView mContactTv;
    private TextView mContactPhoneTv;
    private TextView mTelephoneTv;
    private TextView mLevelTv;
    private TextView mMainPageTv;
    private TextView mBackgroundTv;
    private TextView mFeedBackTv;
    private RelativeLayout mEditBtnLayout;
    private Supplier mSupplier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_at_supplier);
        // Order matters: the supplier is read before setViews uses it, and initViews must run
        // before setViews and setListeners because both dereference the view fields.
        handleIntent();
        initViews();
        setViews();
        setListeners();
        // The group request is asynchronous, so the group view is filled later by the callback,
        // after every other field has been set.
        getGroup();
        registBroadcast();
        registAllBroadcast();
    }

    /**
     * 获取供应商分类
     */
    private void getGroup() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The parameter map is empty, and this activity is passed as the ApiRequestListener, so
        // the response is handled in onSuccess or onError below.
        AppApi.getUserGroup(LookAtSupplierActivity.this, this, params);
    }

    private void handleIntent() {
        Intent intent = getIntent();
        mSupplier = (Supplier) intent.getSerializableExtra("supplier");
    }

    private void initViews() {
        initTitleBar();
        mNameTv = (TextView) findViewById(R.id.tv_supplier_name);
        mGroupTv = (TextView) findViewById(R.id.tv_group);
        mAddressTv = (TextView) findViewById(R.id.tv_address);
        mContactTv = (TextView) findViewById(R.id.tv_contact);
        mContactPhoneTv = (TextView) findViewById(R.id.tv_contact_phone);
        mTelephoneTv = (TextView) findViewById(R.id.tv_supplier_telephone);
        mLevelTv = (TextView) findViewById(R.id.tv_level);
        mMainPageTv = (TextView) findViewById(R.id.tv_mainpage);
        mBackgroundTv = (TextView) findViewById(R.id.tv_background);
        mFeedBackTv = (TextView) findViewById(R.id.tv_feedback);
        mEditBtnLayout = (RelativeLayout) findViewById(R.id.rl_edit_btn);
    }

    private void setViews() {
        // Without a supplier only a toast is shown, and every text view keeps its layout default.
        if (mSupplier == null) {
            ShowMessage.ShowToast(LookAtSupplierActivity.this, "无供应商信息");
        } else {
            String name = mSupplier.getFullName();
            String address = mSupplier.getAddress();
            String contactorName = mSupplier.getContactorName();
            // The contact phone and the telephone both come from the single contactor phone
            // string. For example, "111,222" gives "111" here and "222" for the telephone.
            String contactorPhone = getContactPhone(mSupplier.getContactorPhone(), 0);
            String telephone = getContactPhone(mSupplier.getContactorPhone(), 1);
            String level = getLevelById(mSupplier.getLevel());
            String mainPage = mSupplier.getMainPage();
            String background = mSupplier.getBackground();
            String feedback = mSupplier.getFeedback();

            mNameTv.setText(name);
            mAddressTv.setText(address);
            mContactTv.setText(contactorName);
            mContactPhoneTv.setText(contactorPhone);
            mTelephoneTv.setText(telephone);
            mLevelTv.setText(level);
            mMainPageTv.setText(mainPage);
            mBackgroundTv.setText(background);
            mFeedBackTv.setText(feedback);
        }
    }

    /**
     * Returns the comma-separated part at index, or "" for null or empty input. Without a comma,
     * or with a trailing comma, index 0 returns the whole string and any other index returns "".
     * For example, "a,b" at index 1 gives "b", while "a," at index 0 gives "a," unchanged.
     */
    public String getContactPhone(String contactorPhone, int index) {
        String result = "";
        if (!TextUtils.isEmpty(contactorPhone)) {
            // A trailing comma is excluded because split drops trailing empty strings: "a," splits
            // into one element, so index 1 would be out of range.
            if (contactorPhone.contains(",") && !contactorPhone.endsWith(",")) {
                result = contactorPhone.split(",")[index];
            } else {
                if (index == 0) {
                    result = contactorPhone;
                } else {
                    result = "";
                }
            }
        }
        return result;
    }

    /**
     * The list holds a single label, so only the id "0" yields one. Any other number, non-numeric
     * text or null throws inside the try, and the method returns "".
     */
    public String getLevelById(String levelId) {
        String level = "";
        try {
            List<String> tempList = new ArrayList<String>();
            tempList.add("普通");
            int index = Integer.valueOf(levelId);
            level = tempList.get(index);
        } catch (Exception e) {
        }
        return level;
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.rl_title_bar);
        TextView titleNameTv = (TextView) titleBarLayout.findViewById(R.id.tv_title_name);
        titleNameTv.setText("查看供应商");
        mBackTv = (TextView) titleBarLayout.findViewById(R.id.tv_back);
    }

    private void setListeners() {
        mBackTv.setOnClickListener(this);
        mEditBtnLayout.setOnClickListener(this);
    }

    /**
     * Expects a UserGroup whose business map is keyed by group id with group names as values. The
     * name found for the supplier's groupId is stored back on mSupplier and shown. Any other
     * result type, or a null map, shows the failure text instead.
     */
    private void handleUserGroup(Object result) {
        if (result instanceof UserGroup) {
            UserGroup userGroup = (UserGroup) result;

            Map<String, String> maps = userGroup.getBusinessObj();
            if (maps != null) {
                Collection<String> c = maps.values();
                List<String> tempList = new ArrayList<String>();
                tempList.addAll(c);

                String groupId = mSupplier.getGroupId();

                try {
                    String group = maps.get(groupId);
                    // Storing the name on mSupplier means a later edit launch passes it on to the
                    // edit screen.
                    mSupplier.setGroupName(group);
                    mGroupTv.setText(group);
                } catch (Exception e) {
                    groupLoadFailed();
                }
            } else {
                groupLoadFailed();
            }
        } else {
            groupLoadFailed();
        }
    }

    public void groupLoadFailed() {
        mGroupTv.setText("获取失败");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_edit_btn:
                lauchEditOrAddSupplierActivity();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void lauchEditOrAddSupplierActivity() {
        Intent intent = new Intent(this, EditOrAddSupplierActivity.class);
        // The same Serializable supplier is passed under the key that this screen itself reads,
        // including any group name already set by handleUserGroup.
        intent.putExtra("supplier", mSupplier);
        intent.putExtra("extra_from", "extra_type_edit");
        startActivity(intent);
    }

    @Override
    public void onSuccess(AppApi.Action method, Object result) {
        // Only the user group action is handled, and every other action is ignored.
        switch (method) {
            case URL_API_USER_GROUP_FORM:
                handleUserGroup(result);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(AppApi.Action method, Object result) {
        switch (method) {
            case URL_API_USER_GROUP_FORM:
                handleUserGroupError(result);
                break;
            default:
                break;
        }
    }

    private void handleUserGroupError(Object result) {

    }
}
