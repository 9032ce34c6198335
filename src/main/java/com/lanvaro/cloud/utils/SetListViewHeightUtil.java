/*
 * Sizes a ListView to the total height of all its rows and dividers, so it needs no scrolling of
 * its own. An observer keeps that height in step by recomputing it after every data change.
 */
package com.lanvaro.cloud.utils;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ScrollView 里的 ListView 只显示一行，按所有行的高度设置它的高度
 */
public class SetListViewHeightUtil {

	/**
	 * 设置一次即可：之后数据变化（如上传图片后）时会重新计算
	 */
	public static void setListViewHeightBasedOnChildren(final ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// Each call registers another observer, so calling this twice on the same adapter
		// recomputes twice per change.
		listAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				fitHeight(listView);
			}
		});
		fitHeight(listView);
	}

	private static void fitHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		int count = listAdapter.getCount();
		int totalHeight = 0;
		for (int i = 0; i < count; i++) {
			// Every row is built fresh with no convert view and measured with spec 0
			// (UNSPECIFIED), so each recompute rebuilds every row.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		// Needs existing layout params, which the list has once it sits in a layout.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers go only between rows. Three rows of 100 px with 2 px dividers give 300 + 2 * 2
		// = 304. With no rows the height is 0.
		params.height = totalHeight + (count > 0 ? listView.getDividerHeight() * (count - 1) : 0);
		listView.setLayoutParams(params);
	}
}
