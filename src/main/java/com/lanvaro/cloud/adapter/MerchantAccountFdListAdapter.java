/*
 * Shows one expandable group per MchtBean, with its name and an arrow that follows the expanded
 * state, and under it a single detail row with login name, phone, password and POS number. Rows
 * are bound from mchtList on each call, which setData replaces and addFooterItem extends. Taps on
 * the name, password and POS parts of a detail row go to the upDataCallBack given to the
 * constructor. They travel through OnButtonUpListener objects that carry the item's ids from bind
 * time.
 */
package com.lanvaro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaro.cloud.R;
import com.lanvaro.cloud.bean.MchtBean;

import java.util.ArrayList;
import java.util.List;

public class MerchantAccountFdListAdapter extends BaseExpandableListAdapter{
	private List<MchtBean> mchtList;
	private Context context;
	private LayoutInflater mChildInflater;
	private LayoutInflater mGroupInflater;
	/**
	 * Holders are kept in fields and overwritten on every bind, so they only mean something during
	 * the getGroupView or getChildView call that set them.
	 */
	private Holder holder = null;
	private upDataCallBack back;
	private ChildHolder childHolder =null;
	public MerchantAccountFdListAdapter(Context c,upDataCallBack back){
		this.context = c;
		this.back = back;
		mChildInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mGroupInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * 设置数据
	 * 
	 * @param mchtList
	 */
	public void setData(List<MchtBean> mchtList) {
		// Stores the caller's list itself, so a later clean empties that same list.
		this.mchtList = mchtList;
		notifyDataSetChanged();
	}
	
	/**
	 * Not part of the expandable adapter contract; returns the same value as getGroupCount, 0 for
	 * a null or empty list.
	 */
	public int getCount() {
		return (null != mchtList && mchtList.size() > 0) ? mchtList.size(): 0;
	}

	public void clean() {
		if (null != mchtList && mchtList.size() > 0)
			mchtList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Appends after the current items; result_list must not be null, since addAll would throw.
	 */
	public void addFooterItem(List<MchtBean> result_list) {
		if (null == mchtList)
			mchtList = new ArrayList<MchtBean>();
		mchtList.addAll(result_list);
		notifyDataSetChanged();
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// each group has exactly one child built from the group's own item
		return mchtList.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Always 0 here, because getChildrenCount reports one child per group.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		  if (null == convertView) {
			  childHolder = new ChildHolder();
			  convertView = mChildInflater.inflate(R.layout.account_info_child_item, null);
			  childHolder.rl_name = (RelativeLayout)convertView.findViewById(R.id.fp_user_name_la);
			  childHolder.tv_name = (TextView)convertView.findViewById(R.id.fp_user_name);
			  childHolder.rl_pwd = (RelativeLayout)convertView.findViewById(R.id.fp_user_pwd_la);
			  childHolder.tv_pwd = (TextView)convertView.findViewById(R.id.fp_pwd_name);
			  childHolder.rl_pos = (RelativeLayout)convertView.findViewById(R.id.fp_user_withdraw_pwd_la);
			  childHolder.tv_pos = (TextView)convertView.findViewById(R.id.fp_withdraw_pwd_name);
			  childHolder.tv_phone = (TextView)convertView.findViewById(R.id.fp_phnoe);
			  convertView.setTag(childHolder);
		  }else{
			  childHolder = (ChildHolder)convertView.getTag();
		  }		   
		  MchtBean obj = mchtList.get(groupPosition);
		  childHolder.tv_name.setText(obj.getLoginName());
		  childHolder.tv_phone.setText(obj.getPhone());
		  String pwdString = obj.getPassword();
		  // A null or empty password is shown as a fixed row of asterisks rather than left blank.
		  if(pwdString !=null && !"".equals(pwdString)){
			  childHolder.tv_pwd.setText(pwdString);
		  }else{
			  childHolder.tv_pwd.setText("******");
		  }
		  String posnum = obj.getPosNum();
		  if(posnum != null && !"".equals(posnum)){
			  childHolder.tv_pos.setText(posnum);
		  }else{
			  // Set explicitly so a recycled row does not keep a POS number from another merchant.
			  childHolder.tv_pos.setText("");
		  }
		  // Each bind attaches new listeners holding this item's ids, replacing any left on a
		  // recycled view; types "1" and "2" end in toReplay with actionType 2, type "3" in
		  // toPosReplay with the login name.
		  childHolder.rl_name.setOnClickListener(new OnButtonUpListener(2,"1",obj.getFdId(),obj.getFdName(),""));
		  childHolder.rl_pwd.setOnClickListener(new OnButtonUpListener(2,"2",obj.getFdId(),obj.getFdName(),""));
		  childHolder.rl_pos.setOnClickListener(new OnButtonUpListener(2,"3",obj.getFdId(),obj.getFdName(),obj.getLoginName()));
		  return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mchtList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return (null != mchtList && mchtList.size() > 0) ? mchtList.size(): 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int position, boolean isExpanded,
			View convertView, ViewGroup parent) {

		if (null == convertView) {
			holder = new Holder();
			convertView = mGroupInflater.inflate(R.layout.account_info_item, null);			
			holder.iv_turn = (ImageView)convertView.findViewById(R.id.iv_turn_merchant_list_item);
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name_metchant_list_item);
			convertView.setTag(holder);
		}else {
			holder = (Holder)convertView.getTag();
		}
		MchtBean obj = mchtList.get(position);
		holder.tv_name.setText(obj.getFdName());
		if(isExpanded){
			// The arrow follows isExpanded on every bind, because a recycled group view may come
			// from a row in the other state.
			holder.iv_turn.setBackgroundResource(R.drawable.arrow_item_down);
		}else{
			holder.iv_turn.setBackgroundResource(R.drawable.arrow_item_right);
		}
		return convertView;		
	}

	static class Holder {
		RelativeLayout rl_address;
		ImageView iv_turn;
		TextView tv_name;
	}
	static class ChildHolder {		
		TextView tv_name;
		TextView tv_pwd;
		TextView tv_pos;
		TextView tv_phone;
		RelativeLayout rl_name;
		RelativeLayout rl_pwd;
		RelativeLayout rl_pos;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they change when items are added or removed.
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		// Children are not selectable as list items; taps still reach the click listeners set on
		// their inner layouts.
		return false;
	}
	
	class OnButtonUpListener implements View.OnClickListener {
		private int actionType = 0;
		private String type;
		private int id;
		private String fdName;
		private String LoginName;
		public OnButtonUpListener(int actionType,String type,int id,String fdName,String LoginName) {
			this.actionType = actionType;
			this.type = type;
			this.id = id;
			this.fdName = fdName;
			this.LoginName = LoginName;
		}
		@Override
		public void onClick(View v) {
			// Type "3" routes to the POS callback with the name and login name; other types pass
			// actionType and type through unchanged.
			if("3".equals(type)){
				back.toPosReplay(id,fdName,LoginName);
			}else{
				back.toReplay(actionType,type,id);
			}
		}
	}
	
	/**
	 * Receives taps from detail rows: toPosReplay for the POS row, toReplay for the name and
	 * password rows.
	 */
	public interface upDataCallBack{
		void toPosReplay(int id,String fdName,String fdLogin);
		void toReplay(int actionType,String type,int id);
	}
}
