package com.lanvaro.cloud.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvaro.cloud.R;

/**
 * 我的供应商列表：右侧为操作入口；拨打供应商电话接通后弹出拜访结果。
 */
public class MySupplierListAdapter extends BaseSupplierListAdapter {

    public MySupplierListAdapter(Activity context) {
        super(context);
        setPhoneListener();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = super.getGroupView(groupPosition, isExpanded, convertView, parent);
        ImageView settingsIv = (ImageView) view.findViewById(R.id.iv_pick_up);
        settingsIv.setBackgroundResource(R.drawable.ico_settings);
        return view;
    }
}
