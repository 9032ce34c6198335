/*
 * Feeds a list view with Backlog records and opens a detail screen when a row is tapped. Callers
 * fill the backing list through setData, addFooterItem or clean, and each of these calls
 * notifyDataSetChanged so the list redraws. getView binds each record's supplier name, time, goods
 * id, type label, colored status text and reject count into a row. Rows are reused through a
 * ViewHolder kept in the view's tag.
 */
package com.lanvaro.cloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvaro.cloud.R;
import com.lanvaro.cloud.activity.MerchantRemindActivity;
import com.lanvaro.cloud.bean.Backlog;
import com.lanvaro.cloud.utils.StatusUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 待办事宜适配器
 */
public class BacklogAdapter extends BaseAdapter {

	/**
	 * setData can replace this list with the caller's own list, and later addFooterItem calls then
	 * append into that list.
	 */
	private List<Backlog> todoList = new ArrayList<Backlog>();
	private Context context;
	
	public BacklogAdapter(Context context) {
		this.context = context;
	}

	public void addHeadItem() {

	}

	public void clean() {
		if (todoList != null && todoList.size() > 0)
			todoList.clear();

		notifyDataSetChanged();
	}

	/**
	 * Appends a page of results after the existing rows, creating a new list if setData left it
	 * null; result_list itself must not be null because addAll is called on it.
	 */
	public void addFooterItem(List<Backlog> result_list) {
		if (todoList == null) {
			todoList = new ArrayList<Backlog>();
		}
		todoList.addAll(result_list);
		notifyDataSetChanged();
	}

	public void setData(List<Backlog> list) {
		todoList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list and an empty list both report zero rows.
		return todoList != null && todoList.size() > 0 ? todoList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return todoList != null && todoList.size() > 0 ? todoList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever rows are inserted or removed before
		// it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Backlog obj = todoList.get(position);
		ViewHolder viewHolder = null;
		// Child views are looked up only when a row is first inflated; a recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.backlog_list_item, null);
			viewHolder = new ViewHolder();

			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			viewHolder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
			viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_statu);
			viewHolder.tv_reject = (TextView) convertView.findViewById(R.id.tv_reject);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (obj != null && !"".equals(obj)) {
			viewHolder.tv_title.setText(obj.getSupplierName());
			// mtime is treated as epoch milliseconds and passed to format.
			viewHolder.tv_date.setText(format(obj.getMtime().longValue()));
			viewHolder.tv_id.setText("上线ID:" + obj.getGoodsId());
			// Type codes 0 to 5 each pick a label, and any other code sets no label.
			int type = obj.getType();
			switch(type) {
				case 0: viewHolder.tv_content.setText("框架协议"); break;
				case 1: viewHolder.tv_content.setText("电子合同"); break;
				case 2: viewHolder.tv_content.setText("团购单"); break;
				case 3: viewHolder.tv_content.setText("供应商"); break;
				case 4: viewHolder.tv_content.setText("预特批"); break;
				case 5: viewHolder.tv_content.setText("商家提醒"); break;
			}
		}
		Short status = obj.getStatus();
		// Status codes map to four colors: 1, 2, 6 and -1 are orange, 3 and 5 green, 4, 7 and 8
		// red, and anything else gray; the text itself comes from StatusUtils.
		if (status == 1 || status == 2 || status == 6 || status == -1) {
			viewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.v_orange));
		} else if (status == 3 || status == 5) {
			viewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.v_green));
		} else if (status == 4 || status == 7 || status == 8) {
			viewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.v_red));
		} else {
			viewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.v_gray));
		}
		viewHolder.tv_status.setText(StatusUtils.StatusOf(status));
		// When the count is not positive the label is set to GONE, so a recycled row does not keep
		// showing an earlier record's count.
		if (obj.getRejectTimes() > 0) {
			viewHolder.tv_reject.setVisibility(View.VISIBLE);
			viewHolder.tv_reject.setText("驳回" + obj.getRejectTimes() + "次");
		} else {
			viewHolder.tv_reject.setVisibility(View.GONE);
		}
		// A new listener is made on every bind, so a tap opens the record currently shown in the
		// row, not the one it showed before recycling.
		convertView.setOnClickListener(new ItemOnClickListener(obj));
		return convertView;
	}

	static class ViewHolder {
		TextView tv_title;
		TextView tv_content;
		TextView tv_date;
		TextView tv_id;
		TextView tv_status;
		TextView tv_reject;
	}

	class ItemOnClickListener implements View.OnClickListener {
		Backlog obj;
		public ItemOnClickListener(Backlog obj) {
			this.obj = obj;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("backlog", obj);
			intent.setClass(context, MerchantRemindActivity.class);
			context.startActivity(intent);
		}
		
	}

    /**
     * Builds a new formatter on each call and uses the device's default time zone; for example, 0
     * gives 1970-01-01 00:00:00 when the zone is UTC.
     */
    public static String format(long mTime) {
    	SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	Date date = new Date(mTime);
    	String time = sFormat.format(date);
    	return time;
    }

}
