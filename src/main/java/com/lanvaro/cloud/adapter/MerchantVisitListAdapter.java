/*
 * Lists Visit records, each row showing the visit type, formatted visit date, optional detail text
 * and a result label. Data is appended with addData, replaced with setListData or emptied with
 * clearList, each followed by a refresh, and getView reads visitGroup directly.
 */
package com.lanvaro.cloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvaro.cloud.R;
import com.lanvaro.cloud.bean.Visit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MerchantVisitListAdapter extends BaseAdapter {
	private List<Visit> visitGroup = new ArrayList<Visit>();
	private Context context;
	private LayoutInflater mInflater;

	public MerchantVisitListAdapter(Context con) {
		context = con;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addData(List<Visit> alist) {
		if (visitGroup == null) {
			visitGroup = new ArrayList<Visit>();
		}
		visitGroup.addAll(alist);
		notifyDataSetChanged();
	}

	public void setListData(List<Visit> orderItems) {
		visitGroup = orderItems;
		notifyDataSetChanged();
	}

	/**
	 * Clears in place, so a list handed to setListData is emptied too.
	 */
	public void clearList() {
		if (visitGroup != null) {
			visitGroup.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return visitGroup == null ? 0 : visitGroup.size();
	}

	@Override
	public Object getItem(int position) {
		return visitGroup.get(position);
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
			convertView = mInflater.inflate(R.layout.merchant_visit_list_item,
					null);
			holder.tv_type = (TextView) convertView
					.findViewById(R.id.tv_type_visit_list);
			holder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date_content_visit_list);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content_visit_list);
			holder.visitResultTv = (TextView) convertView
					.findViewById(R.id.tv_visit_result);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Visit visit = visitGroup.get(position);
		if (visit != null) {
			// Hiding the detail view lets the row shrink when there is no text; it is set visible
			// again for recycled rows that have text.
			if (TextUtils.isEmpty(visit.getDetail())) {
				holder.tv_content.setVisibility(View.GONE);
			} else {
				holder.tv_content.setVisibility(View.VISIBLE);
				holder.tv_content.setText(visit.getDetail());
			}
			// visitType must not be null, since equals is called on it; "0" and "1" select the
			// phone or in-store label.
			if (visit.getVisitType().equals("0")) {
				holder.tv_type.setText("电话拜访");
			} else if (visit.getVisitType().equals("1")) {
				holder.tv_type.setText("到店拜访");
			}
			holder.tv_date.setText(format(visit.getVisitDate()));
			String isCooperated = visit.getIsCooperated();
			String visitResult = "";
			// isCooperated must parse as a decimal integer or Integer.valueOf throws; codes 0 to 4
			// pick a label, and any other code leaves the result text empty.
			switch (Integer.valueOf(isCooperated)) {
			case 0:
				visitResult = "初步沟通 ";
				break;
			case 1:
				visitResult = "暂不合作 ";
				break;
			case 2:
				visitResult = "有合作意向 ";
				break;
			case 3:
				visitResult = "洽谈细节  ";
				break;
			case 4:
				visitResult = "确定合作   ";
				break;
			}
			holder.visitResultTv.setText(visitResult);
		}

		return convertView;
	}

	/**
	 * Treats mTime as milliseconds since the epoch and formats it in the device's default time
	 * zone, so "1000" becomes the epoch plus one second shown in local time; a blank value gives
	 * "0" and a non-numeric one makes Long.valueOf throw.
	 */
	public static String format(String mTime) {
		SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time ;
		if (!StringUtils.isBlank(mTime)) {
			Long time_mills = Long.valueOf(mTime);
			Date date = new Date(time_mills);
			time = sFormat.format(date);
		} else {
			time = "0";
		}

		return time;
	}

	static class Holder {
		TextView tv_date;
		TextView tv_content;
		TextView tv_type;
		TextView visitResultTv;
	}
}
