/*
 * Supplies the fixed labels for the main screen's side navigation, one TextView row per entry.
 */
package com.lanvaro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvaro.cloud.R;

/**
 * 主界面左侧导航，行的顺序与 MainActivity.handleClick 的位置一致
 */
public class MainNaviAdapter extends BaseAdapter {

	/**
	 * A label's array index is its row position and item id. Reordering the labels changes which
	 * action each position triggers.
	 */
	private static final String[] NAVI = { "销售业绩", "待办事项", "周边同行", "供应商", "设置", "退出" };

	private LayoutInflater mInflater;

	public MainNaviAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return NAVI.length;
	}

	@Override
	public Object getItem(int position) {
		return NAVI[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_main_navi, parent, false);
		}
		((TextView) convertView).setText(NAVI[position]);
		return convertView;
	}
}
