/*
 * Supplies five fixed stage labels as one TextView row each; either setData overload replaces the
 * labels and refreshes the view.
 */
package com.lanvaro.cloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvaro.cloud.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MerchanVisitAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public MerchanVisitAdapter(Context context) {
		super();
		this.context = context;
		addData();
	}

	private void addData() {
		list = new ArrayList<String>();
		list.add("初步沟通");
		list.add("暂不合作");
		list.add("有合作意向");
		list.add("洽谈细节");
		list.add("确认合作");
	}

	/**
	 * 设置数据
	 * 
	 * @param strList
	 */
	public void setData(List<String> strList) {
		this.list = strList;
		this.notifyDataSetChanged();
	}

	/**
	 * 设置数据
	 * 
	 * @param str
	 */
	public void setData(String[] str) {
		// Arrays.asList gives a fixed-size list backed by the array, so later writes to the array
		// show up when rows are next bound.
		this.setData(Arrays.asList(str));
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
		TextView tv;
		if (convertView == null) {
			// The layout's root must be a TextView, since both the inflated and the recycled view
			// are cast to one.
			tv = (TextView) View.inflate(context,
					R.layout.list_item_arround_search, null);
		} else {
			tv = (TextView) convertView;
		}
		tv.setText(list.get(position));
		return tv;
	}

}
