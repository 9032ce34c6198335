/*
 * Once inflation finishes, every RadioButton at any depth gets this group as its checked-change
 * listener. When one becomes checked, the group walks the tree again, unchecks all the others,
 * then tells its own listener the checked button's id. Only buttons present when inflation
 * finishes are bound.
 */
package com.lanvaro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组：RadioButton 可以放在任意层级的子布局里（系统 RadioGroup 只管直接子项），
 * 选中一个时取消其余的选中并通知监听。
 */
public class MyRadioGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Separate from the RadioGroup listener type. It receives the view id of the button that was
	 * just checked.
	 */
	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioGroup group, int checkedId);
	}

	private OnCheckedChangeListener mOnCheckedChangeListener;

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs after the XML children are attached, so every nested button already exists.
		bindRadioButtons(this);
	}

	private void bindRadioButtons(ViewGroup parent) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			// Any other ViewGroup is searched all the way down.
			if (child instanceof RadioButton) {
				((RadioButton) child).setOnCheckedChangeListener(this);
			} else if (child instanceof ViewGroup) {
				bindRadioButtons((ViewGroup) child);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking the other buttons fires this again with isChecked false. Returning here stops
		// those calls from recursing or reporting.
		if (!isChecked) {
			return;
		}
		// Others are cleared before notifying, so the listener sees a single checked button.
		uncheckOthers(this, buttonView);
		if (mOnCheckedChangeListener != null) {
			// A button without an id reports View.NO_ID (-1).
			mOnCheckedChangeListener.onCheckedChanged(this, buttonView.getId());
		}
	}

	private void uncheckOthers(ViewGroup parent, CompoundButton checked) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			// Compared by identity, so only the button just checked stays on, wherever it sits in
			// the tree.
			if (child instanceof RadioButton && child != checked) {
				((RadioButton) child).setChecked(false);
			} else if (child instanceof ViewGroup) {
				uncheckOthers((ViewGroup) child, checked);
			}
		}
	}
}
