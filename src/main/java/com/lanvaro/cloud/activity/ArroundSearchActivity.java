/*
 * A filter screen that lets the user set a name, a category, an area and a sort order, then hands
 * them back to the screen that opened it. onCreate builds the views, then initData does two
 * things: it restores the caller's previous choices from the intent and fills the sort spinner
 * from a resource array, and it requests the area and category lists. onSuccess fills the matching
 * spinner with a "please choose" head entry and reselects the earlier choice. On confirm, onClick
 * rejects an area combined with the third sort option; otherwise it packs the selections into a
 * result intent and finishes.
 */
package com.lanvaro.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.duoduo.utils.ShowMessage;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.adapter.ArroundSearchAdapter;
import com.lanvaro.cloud.http.ApiRequestListener;
import com.lanvaro.cloud.http.AppApi;
import com.lanvaro.cloud.http.ResponseErrorMessage;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ArroundSearchActivity extends BaseActivity implements ApiRequestListener, View.OnClickListener {
    private EditText et;
    private String category;
    private String area;
    private Spinner cateSp, areaSp, sortSp;
    private ArroundSearchAdapter cateAdapter, areaAdapter, sortAdapter;
    /**
     * Position in the sort spinner, parsed from the caller's "sort" extra in configDefault.
     */
    private int sort;
    private View confirmBt;
    private TextView mStatusAll,mSignTv,mUnsignTv,mOnLineAllTv,mOnLineTv,mOutLineTv,mBackTv;

    @Override
    public void onResume() {
        super.onResume();
        // Umeng timing starts here and is closed by the matching MobclickAgent.onPause call.
        MobclickAgent.onResume(this);// 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arround_search);
        initView();
        initData();
    }

    private void initView() {
        mStatusAll = (TextView) findViewById(R.id.tv_status_all);
        mSignTv = (TextView) findViewById(R.id.tv_sign);
        mUnsignTv = (TextView) findViewById(R.id.tv_unsign);
        mOnLineAllTv = (TextView) findViewById(R.id.tv_online_all);
        mOnLineTv = (TextView) findViewById(R.id.tv_online);
        mOutLineTv = (TextView) findViewById(R.id.tv_outline);
        ((TextView) findViewById(R.id.title)).setText(R.string.filter);
        et = (EditText) findViewById(R.id.et_arround_name);
        findViewById(R.id.iv_left).setOnClickListener(this);
        confirmBt = findViewById(R.id.bt_confirm);
        confirmBt.setOnClickListener(this);

        cateSp = (Spinner) findViewById(R.id.sp_arround_category);
        cateAdapter = new ArroundSearchAdapter(this);
        cateSp.setAdapter(cateAdapter);

        areaSp = (Spinner) findViewById(R.id.sp_arround_area);
        areaAdapter = new ArroundSearchAdapter(this);
        areaSp.setAdapter(areaAdapter);

        sortSp = (Spinner) findViewById(R.id.sp_arround_sort);
        sortAdapter = new ArroundSearchAdapter(this);
        sortSp.setAdapter(sortAdapter);
    }

    private void initData() {
        configDefault();
        sortAdapter.setData(getResources().getStringArray(R.array.arround_sort));
        // Uses the index parsed by configDefault, so configDefault has to run before this line.
        sortSp.setSelection(sort);

        // This activity is passed as the listener, so the lists come back through onSuccess or
        // onError below.
        AppApi.getArroundArea(this, this, session.getCityId());
        AppApi.getArroundCategory(this, this, session.getCityName());
    }

    @Override
    public void onSuccess(AppApi.Action method, Object obj) {
        switch (method) {
            case ARROUND_CATEGORY_FORM:
                // The head placeholder sits at position 0, so an unmatched earlier category falls
                // back to "please choose".
                List<String> cateList = addHead((List<String>) obj);
                cateAdapter.setData(cateList);
                cateSp.setSelection(getSelection(category, cateList));
                break;
            case ARROUND_AREA_FORM:
                List<String> list = addHead((List<String>) obj);
                areaAdapter.setData(list);
                areaSp.setSelection(getSelection(area, list));
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(AppApi.Action method, Object error) {
        // Server-side failures show their own message; any other error object shows the generic
        // network message.
        if (error instanceof ResponseErrorMessage) {
            ResponseErrorMessage errorMessage = (ResponseErrorMessage) error;
            ShowMessage.showToast(this, errorMessage.getMessage());
        } else {
            ShowMessage.showToast(this, getString(R.string.network_error_please_check));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.bt_confirm:
                if (!checkSelected()) {
                    ShowMessage.showToast(this, getString(R.string.search_limit_info));
                    break;
                }
                Intent intent = new Intent();
                intent.putExtra("shopName", et.getText().toString());
                // The sort choice is sent as a string of the selected item id, for example "2".
                intent.putExtra("orderby", sortSp.getSelectedItemId() + "");
                // The extra is only put when the selected id is above 0; the addHead placeholder
                // occupies the head of the list.
                if (areaSp.getSelectedItemId() > 0) {
                    intent.putExtra("area", areaSp.getSelectedItem().toString());
                }
                if (cateSp.getSelectedItemId() > 0) {
                    intent.putExtra("category", cateSp.getSelectedItem().toString());
                }
                // Result code 0 carries the extras; the opening screen reads them from this
                // intent.
                setResult(0, intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 地区已选择且排序选中第三项时不能确定
     * 
     * @return true if ok,else false
     */
    private boolean checkSelected() {
        // For example, area position 1 with sort position 2 returns false and the search limit
        // toast is shown; area position 0 always passes.
        return !(areaSp.getSelectedItemPosition() > 0 && sortSp.getSelectedItemPosition() == 2);
    }

    private List<String> addHead(List<String> list) {
        // Inserts into the list it was given, shifting every server entry up by one.
        list.add(0, getString(R.string.please_choose));
        return list;
    }

    /**
     * 从周边界面中得到刚才用户选中的选项
     */
    private void configDefault() {
        if (getIntent() != null) {
            et.setText(getIntent().getStringExtra("name"));
            category = getIntent().getStringExtra("category");
            area = getIntent().getStringExtra("area");
            // The caller must pass "sort" as a numeric string, because Integer.parseInt throws on
            // a missing or non-numeric value.
            sort = Integer.parseInt(getIntent().getStringExtra("sort"));
        }
    }

    /**
     * 获得默认项的选项定位
     * 
     * @param str
     *            选中的项
     * @param list
     *            所有的选项
     * @return 定位下标
     */
    private int getSelection(String str, List<String> list) {
        // A null or empty str and a str with no match both give 0, the placeholder; for example,
        // "B" in ["please choose","A","B"] gives 2.
        if (!TextUtils.isEmpty(str)) {
            for (int i = 0; i < list.size(); i++) {
                if (str.equals(list.get(i))) {
                    return i;
                }
            }
            return 0;
        }
        return 0;
    }

}
