/*
 * Shows nearby shops as expandable groups, each with name, website icon, online status, distance
 * and a sales figure, and under it an address row and a phone row. Tapping a group's settings area
 * starts ArroundDetailActivity for that shop, and tapping the phone row lists the shop's numbers
 * in a dialog whose choice opens the dialer. The list is replaced by setData, which also picks
 * daily or total sales, and extended by addData. A phone tap records the shop and child and sets
 * isVisitClick, which the call-state listener clears on off-hook once setPhoneListener has
 * registered it.
 */
package com.lanvaro.cloud.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaro.cloud.R;
import com.lanvaro.cloud.activity.ArroundDetailActivity;
import com.lanvaro.cloud.bean.ArroundListChild;
import com.lanvaro.cloud.bean.NearbyShop;
import com.lanvaro.cloud.utils.StringFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class MyArroundListAdapter extends BaseExpandableListAdapter implements
		View.OnClickListener {
	/**
	 * One row for the address and one for the phone.
	 */
	private static final int CHILD_COUNT = 2;
	private NearbyShop mNearbyShop;
	/**
	 * Set by a phone-row tap and cleared by phoneStateListener on the off-hook state; readable by
	 * subclasses.
	 */
	protected boolean isVisitClick;

	protected ArroundListChild marround;

	private boolean isAdd;

	protected Activity mContext;

	private List<NearbyShop> mList = new ArrayList<NearbyShop>();
	private Context context;

	public MyArroundListAdapter(Activity context) {
		mContext = context;
		this.context = context;
	}

	/**
	 * Registers phoneStateListener for call-state changes; until this runs, isVisitClick is never
	 * reset by a call.
	 */
	protected void setPhoneListener() {
		TelephonyManager telManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		telManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}
	
	/**
	 * 获取电话状态的监听器
	 * 
	 */
	PhoneStateListener phoneStateListener = new PhoneStateListener() {
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE: // 电话睡眠状态
				break;
			case TelephonyManager.CALL_STATE_RINGING: // 电话响铃状态
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK: // 电话通话状态
				if (isVisitClick) {
					isVisitClick = false;

				}
				break;
			}
		}
	};

	/**
	 * 设置数据
	 * 
	 * @param lists
	 */
	public void setData(List<NearbyShop> lists, boolean isAdd) {
		// A non-empty list replaces mList by reference, while null or empty clears the current
		// list in place, which also empties any list a caller passed earlier.
		if (lists != null && lists.size() > 0) {
			mList = lists;
			
		} else {
			mList.clear();			
		}
		// isAdd decides in getGroupView whether the sales line shows the added daily amount or the
		// total.
		this.isAdd = isAdd;
		this.notifyDataSetChanged();
	}

	/**
	 * 添加数据
	 * 
	 * @param lists
	 */
	public void addData(List<NearbyShop> lists) {
		// Null or empty input leaves the list and view untouched, with no refresh.
		if (lists != null && lists.size() > 0) {
			mList.addAll(lists);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getGroupCount() {
		return mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		NearbyShop nearbyShop = mList.get(groupPosition);
		String address = nearbyShop.getShopAddr();
		String contactorPhone = nearbyShop.getShopTel();

		// A shop shows both child rows only when it has an address and a phone; if either is empty
		// it has none, so the two rows always appear together.
		if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(contactorPhone)) {
			return CHILD_COUNT;
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		NearbyShop nearbyShop = mList.get(groupPosition);
		// A new child is built on every call from the group's address and phone, so both child
		// rows get the same contents.
		ArroundListChild child = new ArroundListChild();
		child.setAddress(nearbyShop.getShopAddr());
		child.setPhone(nearbyShop.getShopTel());
		return child;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.listitem_arround_seller, null);
			holder.nameTv = (TextView) convertView
					.findViewById(R.id.tv_item_name);
			holder.lashouTv = (TextView) convertView
					.findViewById(R.id.tv_item_islashou);
			holder.distanceTv = (TextView) convertView
					.findViewById(R.id.tv_item_distance);
			holder.onoffTv = (TextView) convertView
					.findViewById(R.id.tv_item_onoff);
			
			holder.sales = (TextView) convertView
					.findViewById(R.id.tv_item_sales);

			// set arround setting click listener
			LinearLayout settingsLayout = (LinearLayout) convertView
					.findViewById(R.id.setting_layout);
			settingsLayout.setOnClickListener(this);
			holder.settingsLayout = settingsLayout;
			// Set only at inflation, because binding never changes these views, so a recycled row
			// keeps the disabled icon and hidden label.
			ImageView iv_pickup = (ImageView) getViewByIdInnerSpecialView(
					convertView, R.id.iv_pick_up);
			iv_pickup.setBackgroundResource(R.drawable.ico_option_disabled);
			TextView tv_public = (TextView) getViewByIdInnerSpecialView(
					convertView, R.id.tv_public);
			tv_public.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NearbyShop shop = (NearbyShop) getGroup(groupPosition);
		// The tag is refreshed on every bind so onClick reads the shop now shown, not the one the
		// recycled view first held.
		holder.settingsLayout.setTag(shop);
		holder.nameTv.setText(shop.getShopName());
		if (shop.isLashou()) {
			holder.lashouTv.setText(R.string.is_lashou);
		} else {
			holder.lashouTv.setText(R.string.not_lashou);
		}
		// An unmatched website gives 0, which clears the right-hand drawable a recycled row may
		// still show.
		int id = getImageIdByName(shop.getWebsite());
		if (id != 0) {
			holder.nameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, id, 0);
		} else {
			holder.nameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		holder.onoffTv.setText(shop.getIsOnline());
		holder.distanceTv
				.setText(StringFormatUtil.getDistanceStr(shop.getDistance()));
		String sales;
		if (isAdd) {
			sales = StringFormatUtil
					.getSales(shop.getBoughtAddMoney(),
							context.getString(R.string.sales_format_day));
		} else {
			sales = StringFormatUtil.getSales(shop.getBoughtMoney(),
					context.getString(R.string.sales_format_total));
		}
		holder.sales.setText(sales);
		return convertView;
	}

	public View getViewByIdInnerSpecialView(View view, int resId) {
		return view.findViewById(resId);
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ChildViewHolder holder;
		if (convertView != null) {
			holder = (ChildViewHolder) convertView.getTag();
		} else {
			holder = new ChildViewHolder();
			convertView = View.inflate(context, R.layout.item_arroud_chijd, null);
			holder.nearbyshopChildTv = (TextView) convertView
					.findViewById(R.id.tv_arroud_child_item);
			holder.itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_item_arround);
			holder.phoneIv = (ImageView) convertView
					.findViewById(R.id.iv_phone);
			convertView.setTag(holder);
		}
		final ArroundListChild child = (ArroundListChild) getChild(
				groupPosition, childPosition);
		String address = child.getAddress();
		if (TextUtils.isEmpty(address)) {
			address = "";
		}
		String phone = child.getPhone();
		if (TextUtils.isEmpty(phone)) {
			phone = "";
		}
		// Row 0 shows the address without the dial icon; row 1 shows the phone and is the only
		// tappable child row.
		if (childPosition == 0) {
			holder.phoneIv.setVisibility(View.GONE);
			holder.nearbyshopChildTv.setClickable(false);
			holder.nearbyshopChildTv.setText(address);
			// Turning clickable off matters for reuse, since a recycled view may still hold the
			// listener set when it showed a phone row.
			holder.itemLayout.setClickable(false);
		} else if (childPosition == 1) {
			holder.phoneIv.setVisibility(View.VISIBLE);
			holder.nearbyshopChildTv.setClickable(false);
			holder.nearbyshopChildTv.setText(phone);
			holder.itemLayout.setClickable(true);
			// The listener captures groupPosition and child from this bind and stores them in
			// mNearbyShop and marround before handling the tap.
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NearbyShop nearbyShop = (NearbyShop) getGroup(groupPosition);
					mNearbyShop = nearbyShop;
					marround = child;
					isVisitClick = true;
					handleNearbyshopPhoneClick(v);
				}
			});
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 创建子项内容的ViewHolder
	 * 
	 */
	protected class ChildViewHolder {
		ImageView phoneIv;
		RelativeLayout itemLayout;
		TextView nearbyshopChildTv;
	}

	/**
	 * 处理周边商铺电话单击
	 * 
	 * @param v
	 */
	private void handleNearbyshopPhoneClick(View v) {
		RelativeLayout itemLayout = (RelativeLayout) v;
		TextView phoneTv = (TextView) itemLayout
				.findViewById(R.id.tv_arroud_child_item);
		// Reads the number back from the row's text, which getChildView set to the shop phone;
		// several numbers may be separated by commas.
		String phone = phoneTv.getText().toString();
		if (!TextUtils.isEmpty(phone)) {
			final String[] phones = phone.split(",");
			showPhpneDialog(phones);
		}
	}

	private void showPhpneDialog(final String[] phones) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("周边商家电话");
		builder.setItems(phones, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				// Hyphens are removed before dialing, so "010-1234,020-5678" gives two choices and
				// picking the first dials tel:0101234; ACTION_DIAL only opens the dialer with the
				// number filled in.
				intent.setData(Uri.parse("tel:"
						+ phones[which].replaceAll("-", "")));
				context.startActivity(intent);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private int getImageIdByName(String name) {
		// Maps one of five website names to its icon; any other name, including null, returns 0,
		// meaning no icon.
		return "拉手网".equals(name) ? R.drawable.ico_lashou
				: "美团网".equals(name) ? R.drawable.ico_meituan
						: "糯米网".equals(name) ? R.drawable.ico_nuomi
								: "大众点评团".equals(name) ? R.drawable.ico_dianping
										: "窝窝团".equals(name) ? R.drawable.ico_wowo
												: 0;
	}

	@Override
	public void onClick(View v) {
		// Only the settings layout is handled. Its tag supplies the shop whose id is sent as the
		// "id" extra that ArroundDetailActivity reads.
		switch (v.getId()) {
		case R.id.setting_layout:
			NearbyShop shop = (NearbyShop) v.getTag();
			Intent intent = new Intent();
			intent.setClass(mContext, ArroundDetailActivity.class);
			intent.putExtra("id", shop.getId());
			mContext.startActivity(intent);
			break;
		}
	}

	static class ViewHolder {
		TextView nameTv;
		TextView lashouTv;
		TextView distanceTv;
		TextView onoffTv;

		TextView sales;

		ImageView mSettingsIv;
		LinearLayout settingsLayout;
		TextView publicSupplierTv;
	}
}
