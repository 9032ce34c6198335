/*
 * Lets the user narrow a supplier list with several three-way choices and a name search, then
 * hands those choices back to the caller as a FilterBean. onCreate reads the two intent extras
 * first, because the "from" extra decides whether the category row or the supplier-level row is
 * shown. Only then does it look up the views and attach this activity as the click listener for
 * all of them. Each option click goes through onClick to one setter per row. That setter clears
 * the row's highlight, writes the row's code into the shared mFilterBean and highlights the chosen
 * view. The OK button copies the search text into the bean and returns it as a result before
 * finishing.
 */
package com.lanvaro.cloud.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaro.cloud.R;
import com.lanvaro.cloud.bean.FilterBean;
import com.umeng.analytics.MobclickAgent;

public class FilterSupplierActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Position of an option within its row: 0 is the "all" choice, 1 the first specific choice and
     * 2 the second. Each row setter turns these into the string codes the bean stores, and that
     * mapping differs from row to row.
     */
    private static final int DEFAULT_STATUS = 0;
    private static final int FIRST_STATUS = 1;
    private static final int SECOND_STATUS = 2;

    private TextView mBackTv;
    /**
     * Value of the "extra_type" extra. Only "extra_type_filter" makes the OK button return a
     * result.
     */
    private String mExtraType;
    /**
     * A single bean, created with the activity and changed by every row setter. Choices made in
     * different rows add up in it until the OK button returns it.
     */
    private FilterBean mFilterBean = new FilterBean();
    private TextView mStatusAll;
    private TextView mSignTv;

    /**
     * Value of the "extra_from" extra. "extra_from_my_supplier" shows the level row and hides the
     * category row; any other value, including a missing extra, does the reverse.
     */
    private String mExtraFrom;
    private TextView mUnsignTv;
    private TextView mOnLineAllTv;
    private TextView mOnLineTv;
    private TextView mOutLineTv;
    private TextView mSupplierAll;
    private TextView mSupplierNewTv;
    private TextView mSupplierOldTv;
    private TextView mCategoryAllTv;
    private TextView mPublicTv;
    private TextView mPrivateTv;
    private TextView mSupplierlevelAll;
    private TextView mAsterisk;
    private TextView mGeneral;
    /**
     * The whole OK layout is clickable, not only its label.
     */
    private RelativeLayout mOkBtnLayout;
    private EditText mFullNameEt;

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so the analytics library can track this
        // page's visible time.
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
        setContentView(R.layout.activity_filter_supplier);
        // Must run before initViews, which reads mExtraFrom to choose which filter row is visible.
        handleIntent();
        initViews();
        // Runs after initViews because it dereferences every view field set there, including
        // mBackTv, which initTitleBar assigns. No setter is called during creation, so no option
        // is highlighted until the first click.
        setListeners();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        mExtraType = intent.getStringExtra("extra_type");
        mExtraFrom = intent.getStringExtra("extra_from");
    }

    private void initViews() {
        initTitleBar();
        mStatusAll = (TextView) findViewById(R.id.tv_status_all);

        mSignTv = (TextView) findViewById(R.id.tv_sign);
        mUnsignTv = (TextView) findViewById(R.id.tv_unsign);
        mOnLineAllTv = (TextView) findViewById(R.id.tv_online_all);
        mOnLineTv = (TextView) findViewById(R.id.tv_online);
        mOutLineTv = (TextView) findViewById(R.id.tv_outline);
        mSupplierAll = (TextView) findViewById(R.id.tv_supplier_all);
        mSupplierNewTv = (TextView) findViewById(R.id.tv_supplier_new);
        mSupplierOldTv = (TextView) findViewById(R.id.tv_supplier_old);
        mCategoryAllTv = (TextView) findViewById(R.id.tv_category_all);
        mPublicTv = (TextView) findViewById(R.id.tv_public);
        mPrivateTv = (TextView) findViewById(R.id.tv_private);
        mSupplierlevelAll = (TextView) findViewById(R.id.tv_level_all);
        mAsterisk = (TextView) findViewById(R.id.tv_supplier_asterisk);
        mGeneral = (TextView) findViewById(R.id.tv_supplier_general);
        mOkBtnLayout = (RelativeLayout) findViewById(R.id.rl_ok_btn);

        LinearLayout filterCategoryLayout = (LinearLayout) findViewById(R.id.ll_filter_category);
        LinearLayout filterLeveLayout = (LinearLayout) findViewById(R.id.ll_filter_level);

        // Putting the constant first means a missing extra (null) falls to the else branch instead
        // of throwing. The hidden row's views still get click listeners, but they cannot be tapped
        // while GONE.
        if ("extra_from_my_supplier".equals(mExtraFrom)) {
            filterCategoryLayout.setVisibility(View.GONE);
            filterLeveLayout.setVisibility(View.VISIBLE);
        } else {
            filterCategoryLayout.setVisibility(View.VISIBLE);
            filterLeveLayout.setVisibility(View.GONE);
        }

        mFullNameEt = (EditText) findViewById(R.id.et_search_content);
    }

    private void setListeners() {
        mBackTv.setOnClickListener(this);
        mStatusAll.setOnClickListener(this);
        mUnsignTv.setOnClickListener(this);
        mSignTv.setOnClickListener(this);
        mOnLineAllTv.setOnClickListener(this);
        mOnLineTv.setOnClickListener(this);
        mOutLineTv.setOnClickListener(this);
        mSupplierAll.setOnClickListener(this);
        mSupplierNewTv.setOnClickListener(this);
        mSupplierOldTv.setOnClickListener(this);
        mCategoryAllTv.setOnClickListener(this);
        mPublicTv.setOnClickListener(this);
        mPrivateTv.setOnClickListener(this);
        mSupplierlevelAll.setOnClickListener(this);
        mAsterisk.setOnClickListener(this);
        mGeneral.setOnClickListener(this);
        mOkBtnLayout.setOnClickListener(this);
    }

    private void initTitleBar() {
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        TextView titleTv = (TextView) titleBar.findViewById(R.id.tv_title_name);
        titleTv.setText("筛选");
        mBackTv = (TextView) titleBar.findViewById(R.id.tv_back);
    }

    @Override
    public void onClick(View view) {
        // Each option id is sent to its row setter with 0, 1 or 2. An id not listed here does
        // nothing.
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_status_all:
                setSignStatus(DEFAULT_STATUS);
                break;
            case R.id.tv_sign:
                setSignStatus(FIRST_STATUS);
                break;
            case R.id.tv_unsign:
                setSignStatus(SECOND_STATUS);
                break;
            case R.id.tv_online_all:
                setOnLineStatus(DEFAULT_STATUS);
                break;
            case R.id.tv_online:
                setOnLineStatus(FIRST_STATUS);
                break;
            case R.id.tv_outline:
                setOnLineStatus(SECOND_STATUS);
                break;
            case R.id.tv_supplier_all:
                setSupplierStatus(DEFAULT_STATUS);
                break;
            case R.id.tv_supplier_new:
                setSupplierStatus(FIRST_STATUS);
                break;
            case R.id.tv_supplier_old:
                setSupplierStatus(SECOND_STATUS);
                break;
            case R.id.tv_category_all:
                setCategoryStatus(DEFAULT_STATUS);
                break;
            case R.id.tv_public:
                setCategoryStatus(FIRST_STATUS);
                break;
            case R.id.tv_private:
                setCategoryStatus(SECOND_STATUS);
                break;
            case R.id.tv_level_all:
                setSupplierLevel(DEFAULT_STATUS);
                break;
            case R.id.tv_supplier_asterisk:
                setSupplierLevel(FIRST_STATUS);
                break;
            case R.id.tv_supplier_general:
                setSupplierLevel(SECOND_STATUS);
                break;
            // When the caller did not pass "extra_type_filter", the button only closes the screen
            // and no result is set.
            case R.id.rl_ok_btn:
                if ("extra_type_filter".equals(mExtraType)) {
                    Intent intent = new Intent();
                    // The search text is read only here, so text typed and then left with the back
                    // button never reaches the bean.
                    String fullName = mFullNameEt.getText().toString();
                    mFilterBean.setSearchContent(fullName);
                    intent.putExtra("filterbean", mFilterBean);
                    // The caller receives result code 100 with the bean under "filterbean". The
                    // bean goes into the Intent as an extra, so FilterBean must be a type putExtra
                    // accepts.
                    setResult(100, intent);
                }
                finish();
                break;
        }
    }

    /**
     * Category codes are: all = null, public = "1", private = "0". A type outside 0 to 2 leaves
     * the row unhighlighted and the bean unchanged.
     */
    private void setCategoryStatus(int type) {
        // Clearing all three views first means exactly one stays highlighted after a type from 0
        // to 2. For example, tapping tv_private clears the row, stores "0" and paints only
        // mPrivateTv.
        reSetCategoryStatus();
        switch (type) {
            case DEFAULT_STATUS:
                mFilterBean.setCategoryStatus(null);
                mCategoryAllTv.setBackgroundResource(R.color.color_yellow);
                // White text on the yellow background marks the selected option; the reset method
                // restores black text on a transparent background.
                mCategoryAllTv.setTextColor(Color.WHITE);
                break;
            case FIRST_STATUS:
                mFilterBean.setCategoryStatus("1");
                mPublicTv.setBackgroundResource(R.color.color_yellow);
                mPublicTv.setTextColor(Color.WHITE);
                break;
            case SECOND_STATUS:
                mFilterBean.setCategoryStatus("0");
                mPrivateTv.setBackgroundResource(R.color.color_yellow);
                mPrivateTv.setTextColor(Color.WHITE);
                break;
            default:
                break;
        }
    }

    /**
     * Unhighlights every option in the category row so that the following switch can paint just
     * the chosen one.
     */
    private void reSetCategoryStatus() {
        mCategoryAllTv.setBackgroundResource(R.color.transparent);
        mCategoryAllTv.setTextColor(Color.BLACK);
        mPublicTv.setBackgroundResource(R.color.transparent);
        mPublicTv.setTextColor(Color.BLACK);
        mPrivateTv.setBackgroundResource(R.color.transparent);
        mPrivateTv.setTextColor(Color.BLACK);
    }

    /**
     * Level codes are: all = null, asterisk = "1", general = "0".
     */
    private void setSupplierLevel(int type) {
        // Same reset-then-highlight order as the category row, so the previous level choice never
        // stays painted.
        reSetSupplierLevelStatus();
        switch (type) {
            case DEFAULT_STATUS:
                mFilterBean.setSupplierLevelStatus(null);
                mSupplierlevelAll.setBackgroundResource(R.color.color_yellow);
                mSupplierlevelAll.setTextColor(Color.WHITE);
                break;
            case FIRST_STATUS:
                mFilterBean.setSupplierLevelStatus("1");
                mAsterisk.setBackgroundResource(R.color.color_yellow);
                mAsterisk.setTextColor(Color.WHITE);
                break;
            case SECOND_STATUS:
                mFilterBean.setSupplierLevelStatus("0");
                mGeneral.setBackgroundResource(R.color.color_yellow);
                mGeneral.setTextColor(Color.WHITE);
                break;
            default:
                break;
        }
    }

    private void reSetSupplierLevelStatus() {
        mSupplierlevelAll.setBackgroundResource(R.color.transparent);
        mSupplierlevelAll.setTextColor(Color.BLACK);
        mAsterisk.setBackgroundResource(R.color.transparent);
        mAsterisk.setTextColor(Color.BLACK);
        mGeneral.setBackgroundResource(R.color.transparent);
        mGeneral.setTextColor(Color.BLACK);
    }

    /**
     * Supplier codes: all = null, new = "1", old = "0". The same reset-then-highlight order keeps
     * one option marked.
     */
    private void setSupplierStatus(int type) {
        reSetSupplierStatus();
        switch (type) {
            case DEFAULT_STATUS:
                mFilterBean.setSupplierStatus(null);
                mSupplierAll.setBackgroundResource(R.color.color_yellow);
                mSupplierAll.setTextColor(Color.WHITE);
                break;
            case FIRST_STATUS:
                mFilterBean.setSupplierStatus("1");
                mSupplierNewTv.setBackgroundResource(R.color.color_yellow);
                mSupplierNewTv.setTextColor(Color.WHITE);
                break;
            case SECOND_STATUS:
                mFilterBean.setSupplierStatus("0");
                mSupplierOldTv.setBackgroundResource(R.color.color_yellow);
                mSupplierOldTv.setTextColor(Color.WHITE);
                break;
            default:
                break;
        }
    }

    /**
     * Unhighlights all three supplier-age options before one is repainted.
     */
    private void reSetSupplierStatus() {
        mSupplierAll.setBackgroundResource(R.color.transparent);
        mSupplierAll.setTextColor(Color.BLACK);
        mSupplierNewTv.setBackgroundResource(R.color.transparent);
        mSupplierNewTv.setTextColor(Color.BLACK);
        mSupplierOldTv.setBackgroundResource(R.color.transparent);
        mSupplierOldTv.setTextColor(Color.BLACK);
    }

    /**
     * Online codes: all = null, online = "1", offline = "2". Here the second choice stores "2",
     * whereas the category, level and supplier rows store "0".
     */
    private void setOnLineStatus(int type) {
        reSetOnLineStatus();
        switch (type) {
            case DEFAULT_STATUS:
                mFilterBean.setOnlineStatus(null);
                mOnLineAllTv.setBackgroundResource(R.color.color_yellow);
                mOnLineAllTv.setTextColor(Color.WHITE);
                break;
            case FIRST_STATUS:
                mFilterBean.setOnlineStatus("1");
                mOnLineTv.setBackgroundResource(R.color.color_yellow);
                mOnLineTv.setTextColor(Color.WHITE);
                break;
            case SECOND_STATUS:
                mFilterBean.setOnlineStatus("2");
                mOutLineTv.setBackgroundResource(R.color.color_yellow);
                mOutLineTv.setTextColor(Color.WHITE);
                break;
            default:
                break;
        }
    }

    /**
     * Unhighlights all three online options before one is repainted.
     */
    private void reSetOnLineStatus() {
        mOnLineAllTv.setBackgroundResource(R.color.transparent);
        mOnLineAllTv.setTextColor(Color.BLACK);
        mOnLineTv.setBackgroundResource(R.color.transparent);
        mOnLineTv.setTextColor(Color.BLACK);
        mOutLineTv.setBackgroundResource(R.color.transparent);
        mOutLineTv.setTextColor(Color.BLACK);
    }

    /**
     * Sign codes: all = null, signed = "2", unsigned = "1". The first choice stores the higher
     * code, so tapping tv_sign calls setSignStatus(1), which stores "2".
     */
    private void setSignStatus(int type) {
        reSetSignStatus();
        switch (type) {
            case DEFAULT_STATUS:
                mFilterBean.setSignStatus(null);
                mStatusAll.setBackgroundResource(R.color.color_yellow);
                mStatusAll.setTextColor(Color.WHITE);
                break;
            case FIRST_STATUS:
                mFilterBean.setSignStatus("2");
                mSignTv.setBackgroundResource(R.color.color_yellow);
                mSignTv.setTextColor(Color.WHITE);
                break;
            case SECOND_STATUS:
                mFilterBean.setSignStatus("1");
                mUnsignTv.setBackgroundResource(R.color.color_yellow);
                mUnsignTv.setTextColor(Color.WHITE);
                break;
            default:
                break;
        }
    }

    /**
     * Unhighlights all three sign options before one is repainted.
     */
    private void reSetSignStatus() {
        mStatusAll.setBackgroundResource(R.color.transparent);
        mStatusAll.setTextColor(Color.BLACK);
        mSignTv.setBackgroundResource(R.color.transparent);
        mSignTv.setTextColor(Color.BLACK);
        mUnsignTv.setBackgroundResource(R.color.transparent);
        mUnsignTv.setTextColor(Color.BLACK);
    }
}
