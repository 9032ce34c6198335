/*
 * Lists suppliers' withdrawal accounts with merchant name, account number, withdrawable amount and
 * bank details. Each account's banks are joined into one multi-line text. A Holder caches the four
 * text views for recycled rows.
 */
package com.lanvaro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvaro.cloud.R;
import com.lanvaro.cloud.bean.BankList;
import com.lanvaro.cloud.bean.SupplierListAccount;

import java.util.List;

/**
 * 供应商提现账户列表：商户名、账号、可提现金额和收款银行
 */
public class SupplierListAccountAdapter extends BaseAdapter {
	private List<SupplierListAccount> group;
	private LayoutInflater mInflater;

	public SupplierListAccountAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setGroup(List<SupplierListAccount> group) {
		// This does not call notifyDataSetChanged, so the caller must do it after swapping the
		// group.
		this.group = group;
	}

	@Override
	public int getCount() {
		return group == null ? 0 : group.size();
	}

	@Override
	public Object getItem(int position) {
		return group.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// The row is inflated without a parent and reused through the holder in its tag.
			convertView = mInflater.inflate(R.layout.supplier_list_account_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_merchant_name);
			holder.tv_account = (TextView) convertView.findViewById(R.id.tv_account_num);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_cash_out_money);
			holder.tv_banks = (TextView) convertView.findViewById(R.id.tv_banks);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		SupplierListAccount account = group.get(position);
		holder.tv_name.setText(account.getMerchantName());
		holder.tv_account.setText("账号：" + account.getAccountNum());
		holder.tv_money.setText("可提现：" + account.getCashOutMoney() + "元");
		// Each bank becomes "bankName accountName accountNumber", with newlines between banks. Two
		// banks give two lines and no trailing newline.
		StringBuilder banks = new StringBuilder();
		if (account.getBanks() != null) {
			for (BankList bank : account.getBanks()) {
				if (banks.length() > 0) {
					banks.append("\n");
				}
				banks.append(bank.getBankName()).append(" ").append(bank.getBankAccountName()).append(" ")
						.append(bank.getBankAccountNumber());
			}
		}
		// With no banks the text is empty, which also clears text left on a recycled row.
		holder.tv_banks.setText(banks);
		return convertView;
	}

	static class Holder {
		TextView tv_name;
		TextView tv_account;
		TextView tv_money;
		TextView tv_banks;
	}
}
