/*
 * Supplies the strings for the nearby-search spinners. setData takes an array or a list and
 * refreshes the spinner. Both the closed view and the drop-down rows go through one bind method
 * with the platform's built-in spinner layouts.
 */
package com.lanvaro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 周边筛选下拉框适配器，项的 id 即位置
 */
public class ArroundSearchAdapter extends BaseAdapter {

	private List<String> mList = new ArrayList<String>();
	private Context context;

	public ArroundSearchAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Arrays.asList wraps the array without copying it.
	 */
	public void setData(String[] items) {
		setData(Arrays.asList(items));
	}

	public void setData(List<String> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty here. getItem and bind still need a non-null list.
		return mList == null ? 0 : mList.size();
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
		return bind(android.R.layout.simple_spinner_item, position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bind(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
	}

	/**
	 * The cast is valid because the platform spinner item layouts have a single TextView as their
	 * root.
	 */
	private View bind(int layout, int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		((TextView) convertView).setText(mList.get(position));
		return convertView;
	}
}
