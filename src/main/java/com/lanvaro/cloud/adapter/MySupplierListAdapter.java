/*
 * Builds on the base supplier list by turning each group row's right-hand icon into a settings
 * button. The button opens SupplierSettingsActivity for that supplier.
 */
package com.lanvaro.cloud.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvaro.cloud.R;
import com.lanvaro.cloud.activity.SupplierSettingsActivity;
import com.lanvaro.cloud.bean.Supplier;

/**
 * 我的供应商列表：右侧为操作入口，打开该供应商的操作画面；拨打供应商电话接通后弹出拜访结果。
 */
public class MySupplierListAdapter extends BaseSupplierListAdapter implements View.OnClickListener {

    public MySupplierListAdapter(Activity context) {
        super(context);
        // This enables the base class's phone handling for this list.
        setPhoneListener();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = super.getGroupView(groupPosition, isExpanded, convertView, parent);
        ImageView settingsIv = (ImageView) view.findViewById(R.id.iv_pick_up);
        settingsIv.setBackgroundResource(R.drawable.ico_settings);
        View settingsLayout = view.findViewById(R.id.ll_settings_layout);
        // The tag carries the row's supplier to onClick, because one listener serves every row.
        settingsLayout.setTag(getGroup(groupPosition));
        settingsLayout.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext, SupplierSettingsActivity.class);
        // The cast assumes the tag set in getGroupView, which is a Supplier.
        intent.putExtra("supplier", (Supplier) v.getTag());
        mContext.startActivity(intent);
    }
}
