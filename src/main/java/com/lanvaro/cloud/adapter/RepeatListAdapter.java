/*
 * Lists the suppliers reported as duplicates of the supplier being submitted. Each row shows name,
 * address, contact phone and business license. A field shows in red when it is non-empty and equal
 * to the submitted supplier's field.
 */
package com.lanvaro.cloud.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvaro.cloud.R;
import com.lanvaro.cloud.bean.Supplier;

import java.util.ArrayList;
import java.util.List;

/**
 * 重复供应商列表：每行显示一个与要提交的供应商重复的供应商
 */
public class RepeatListAdapter extends BaseAdapter {
    private Activity mContext;
    private Supplier mSupplier;// 要提交的供应商
    private List<Supplier> mList = new ArrayList<Supplier>();

    public RepeatListAdapter(Activity context, Supplier supplier) {
        mContext = context;
        mSupplier = supplier;
    }

    /**
     * The items are copied into the adapter's own list. A null list just clears it.
     */
    public void setData(List<Supplier> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_repeat_supplier, null);
        }
        Supplier repeat = mList.get(position);
        // 与要提交的供应商相同的项标红
        setText(convertView, R.id.tv_repeat_name, repeat.getFullName(), mSupplier.getFullName());
        setText(convertView, R.id.tv_repeat_address, repeat.getAddress(), mSupplier.getAddress());
        setText(convertView, R.id.tv_repeat_phone, repeat.getContactorPhone(), mSupplier.getContactorPhone());
        setText(convertView, R.id.tv_repeat_license, repeat.getBusinessLicenseid(), mSupplier.getBusinessLicenseid());
        return convertView;
    }

    /**
     * For example, two rows with phone "138..." match and turn red. An empty or null value always
     * stays in the normal color, even when both sides are empty.
     */
    private void setText(View item, int id, String value, String mine) {
        TextView tv = (TextView) item.findViewById(id);
        tv.setText(value);
        boolean same = !TextUtils.isEmpty(value) && value.equals(mine);
        // The color is set on every bind, so a recycled row never keeps a previous row's red.
        tv.setTextColor(mContext.getResources().getColor(same ? R.color.v_red : R.color.text_content_color));
    }
}
