/*
 * Checks that the date picker popup, opened from the tax date row of the qualification edit form,
 * starts its wheels at the date already shown. Confirming must write the chosen date back as
 * yyyy-MM-dd, with zero padding and the day clamped to the month.
 */
package com.lanvaro.cloud.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvaro.cloud.R;
import com.lanvaro.cloud.activity.QualificationTestBase;
import com.lanvaro.cloud.views.WheelView;

import org.junit.Test;

public class DateTimePickerUtilTest extends QualificationTestBase {

	@Test
	public void wheelsStartAtTheShownDateAndWriteAPaddedDate() {
		Activity form = openEditForm("4");
		TextView date = form.findViewById(R.id.tv_signed_date_frame_tax);
		assertEquals("2012-12-31", date.getText().toString());
		form.findViewById(R.id.rl_tax_date).performClick();
		View picker = latestPopup().getContentView();
		WheelView month = picker.findViewById(R.id.wv_month);
		month.measure(0, 0);
		// The wheel is measured with an unspecified size, and its height is divided by five
		// visible items to give one item's height in pixels.
		float item = month.getMeasuredHeight() / 5f;
		// drag December down ten items to February: the 31st becomes the leap day
		month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// All three events share down time 0 and x=10, so they form one vertical drag on the month
		// wheel.
		month.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 10 + 9.7f * item, 0));
		month.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 10 + 9.7f * item, 0));
		picker.findViewById(R.id.btn_date_confirm).performClick();
		// 2012 is a leap year, so day 31 becomes 29 in February, and the month is padded to 02.
		assertEquals("2012-02-29", date.getText().toString());
	}
}
