/*
 * Lists qualifications with their name and type label. The label comes from R.array.type by the
 * numeric qualType. It is hidden when it matches the name, as in the list of types to add.
 */
package com.lanvaro.cloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvaro.cloud.R;
import com.lanvaro.cloud.bean.Qualification;

import java.util.List;

/**
 * 资质列表，每行显示资质名称和类型（类型与名称相同时不显示，如添加时选择类型的列表）
 */
public class QualificationListAdapter extends BaseAdapter {
	private Context context;
	private List<Qualification> list;
	private String[] types;

	public QualificationListAdapter(Context context) {
		this.context = context;
		// The type labels are read once and then indexed in every getView.
		types = context.getResources().getStringArray(R.array.type);
	}

	/**
	 * 设置数据
	 */
	public void setData(List<Qualification> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows inflate without a parent, and recycled rows are rebound below.
			convertView = View.inflate(context, R.layout.item_qualification, null);
		}
		Qualification qualification = list.get(position);
		TextView nameTv = (TextView) convertView.findViewById(R.id.tv_qualification_name);
		TextView typeTv = (TextView) convertView.findViewById(R.id.tv_qualification_type);
		nameTv.setText(qualification.getName());
		// With qualType "2", the label is types[1]. If that equals the name, the type text is
		// blank. A type beyond the array's length shows "其他".
		int type = Integer.valueOf(qualification.getQualType());
		String typeName = type <= types.length ? types[type - 1] : "其他";
		typeTv.setText(typeName.equals(qualification.getName()) ? "" : typeName);
		return convertView;
	}
}
