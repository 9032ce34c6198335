/*
 * Shows supplier accounts in the address list, one row each with merchant name, account number and
 * phone. setGroup swaps the data. Rows are recycled through a ViewHolder that caches the three
 * text views.
 */
package com.lanvaro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvaro.cloud.R;
import com.lanvaro.cloud.bean.SupplierListAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录：供应商的账户，每行显示商户名、账号和电话
 */
public class AddressListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * The list starts empty, so getCount works before setGroup is called.
	 */
	private List<SupplierListAccount> mGroup = new ArrayList<SupplierListAccount>();

	public AddressListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * This does not notify the list, so the caller must call notifyDataSetChanged afterwards.
	 * getCount calls size on the group, so it must not be null.
	 */
	public void setGroup(List<SupplierListAccount> group) {
		mGroup = group;
	}

	@Override
	public int getCount() {
		return mGroup.size();
	}

	@Override
	public Object getItem(int position) {
		return mGroup.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only when a row is first inflated. Recycled rows reuse the holder
		// stored in the view's tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_address_list, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.account = (TextView) convertView.findViewById(R.id.tv_account);
			holder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SupplierListAccount account = mGroup.get(position);
		holder.name.setText(account.getMerchantName());
		holder.account.setText("账号：" + account.getAccountNum());
		holder.phone.setText("电话：" + account.getSpPhone());
		return convertView;
	}

	private static class ViewHolder {
		TextView name;
		TextView account;
		TextView phone;
	}
}
