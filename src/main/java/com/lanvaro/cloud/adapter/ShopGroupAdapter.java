/*
 * Shows a shop's group deals with the platform two-line list row, title on top and price with a ￥
 * sign below.
 */
package com.lanvaro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvaro.cloud.bean.NearbyGoods;

import java.util.List;

/**
 * 商家的团购列表：标题和价格
 */
public class ShopGroupAdapter extends BaseAdapter {

	private List<NearbyGoods> mList;
	private Context context;

	public ShopGroupAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<NearbyGoods> list) {
		// The list is kept by reference, and null counts as empty until data arrives.
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			// simple_list_item_2 provides text1 and text2, which are the ids looked up below.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		NearbyGoods goods = mList.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(goods.getTitle());
		((TextView) convertView.findViewById(android.R.id.text2)).setText("￥" + goods.getPrice());
		return convertView;
	}
}
