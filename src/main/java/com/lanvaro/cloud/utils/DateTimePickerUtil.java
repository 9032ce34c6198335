/*
 * Shows a bottom popup with year, month and day wheels, starting from the date already in the
 * TextView, and writes the chosen date back on confirm. Wheel positions are indexes, not values:
 * the year index is the year minus 1950, the month index is the zero-based Calendar month, and the
 * day index is the day minus one. A shared listener rebuilds the day wheel whenever the year or
 * month moves, so its length matches that month.
 */
package com.lanvaro.cloud.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvaro.cloud.R;
import com.lanvaro.cloud.views.OnWheelChangedListener;
import com.lanvaro.cloud.views.WheelAdapter;
import com.lanvaro.cloud.views.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择：年、月、日三个滚轮，确定后把 yyyy-MM-dd 写进 TextView
 */
public class DateTimePickerUtil {

	private static final int START_YEAR = 1950;
	private static final int END_YEAR = 2100;

	/**
	 * 从 textView 里已有的日期开始，没有时从今天开始
	 * 
	 * @param anchor 弹出框所在窗口的任一 View
	 */
	public static void showDateTimePicker(View anchor, Activity activity, final TextView textView) {
		// Locale.US keeps the digits ASCII whatever the device locale, so the text round-trips
		// through parse.
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar calendar = Calendar.getInstance();
		try {
			// Empty or unparseable text throws ParseException and leaves the calendar at the
			// current date.
			calendar.setTime(format.parse(textView.getText().toString()));
		} catch (ParseException e) {
			// 没有日期
		}

		View view = View.inflate(activity, R.layout.popup_date_time_picker, null);
		final WheelView yearWv = (WheelView) view.findViewById(R.id.wv_year);
		final WheelView monthWv = (WheelView) view.findViewById(R.id.wv_month);
		final WheelView dayWv = (WheelView) view.findViewById(R.id.wv_day);
		yearWv.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		yearWv.setCurrentItem(calendar.get(Calendar.YEAR) - START_YEAR);
		monthWv.setAdapter(new NumericWheelAdapter(1, 12));
		// Calendar months start at 0, so March, month 2, selects index 2, which is shown as "03".
		monthWv.setCurrentItem(calendar.get(Calendar.MONTH));
		// The day count comes from the starting month: 28, 29, 30 or 31.
		dayWv.setAdapter(new NumericWheelAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
		dayWv.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);

		// 年、月变了，日的个数跟着变
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Calendar month = Calendar.getInstance();
				// Built from the wheels alone, with time fields cleared; a leap-year February
				// yields a maximum of 29, any other February 28.
				month.clear();
				month.set(START_YEAR + yearWv.getCurrentItem(), monthWv.getCurrentItem(), 1);
				dayWv.setAdapter(new NumericWheelAdapter(1, month.getActualMaximum(Calendar.DAY_OF_MONTH)));
			}
		};
		yearWv.addChangingListener(listener);
		monthWv.addChangingListener(listener);

		final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Together with setOutsideTouchable, the background lets a tap outside the popup close it.
		window.setBackgroundDrawable(new ColorDrawable(0xffffffff));
		window.setOutsideTouchable(true);
		view.findViewById(R.id.btn_date_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		view.findViewById(R.id.btn_date_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar date = Calendar.getInstance();
				date.clear();
				// Reverses the index mapping: the year is 1950 plus its index, the Calendar month
				// equals its index, and the day is its index plus one.
				date.set(START_YEAR + yearWv.getCurrentItem(), monthWv.getCurrentItem(), dayWv.getCurrentItem() + 1);
				textView.setText(format.format(date.getTime()));
				window.dismiss();
			}
		});
		window.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 从 min 到 max 的整数，两位以下补 0
	 */
	private static class NumericWheelAdapter implements WheelAdapter {
		private int min;
		private int max;

		NumericWheelAdapter(int min, int max) {
			this.min = min;
			this.max = max;
		}

		@Override
		public int getItemsCount() {
			// The range is inclusive: 1 to 12 gives 12 items, and 1950 to 2100 gives 151.
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			// Pads to two digits, so index 0 of the month wheel shows "01", while years keep all
			// four digits.
			return String.format(Locale.US, "%02d", min + index);
		}

		@Override
		public int getMaximumLength() {
			// Width in characters of the widest label: 4 for the year wheel, 2 for months and
			// days.
			return Math.max(String.valueOf(max).length(), 2);
		}
	}
}
