/*
 * Holds an adapter index plus a pixel offset smaller than one row. onDraw paints the rows around
 * the index shifted by that offset. Touch moves feed doScroll, which turns each whole row of
 * offset into one index step. Index changes go through setCurrentItem, which clamps the index and
 * notifies the changing listeners. Scrolling listeners hear when a drag starts and when it ends.
 */
package com.lanvaro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮：竖排显示 WheelAdapter 的各项，正中一项是当前项；手指上下拖动切换，松手停在最近的一项
 */
public class WheelView extends View {

	/** 可见项数 */
	private static final int VISIBLE_ITEMS = 5;
	/** 字号 sp */
	private static final int TEXT_SIZE = 18;

	private WheelAdapter adapter;
	/**
	 * Index of the centred item. It starts at 0.
	 */
	private int currentItem;
	private int itemHeight;
	private Paint itemPaint;
	private Paint currentPaint;
	private Paint centerPaint;

	private boolean isScrolling;
	private float lastTouchY;
	/** 拖动中不足一项的偏移，向下为正 */
	private float scrollingOffset;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE,
				getResources().getDisplayMetrics());
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setColor(0xff999999);
		currentPaint = new Paint(itemPaint);
		currentPaint.setColor(0xff000000);
		centerPaint = new Paint();
		centerPaint.setColor(0x33ff8800);
		// A row is twice the text height. At xhdpi with the default font scale, 18sp is 36 px, so
		// rows are 72 px.
		itemHeight = (int) (textSize * 2);
	}

	/**
	 * 项数变少时（如 31 日换到 2 月）停在最后一项
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Only an index that is now too large is corrected. Index 30 with a new 28-item adapter
		// moves to 27 and notifies listeners. With an empty adapter the index is left as it was.
		if (currentItem >= adapter.getItemsCount()) {
			setCurrentItem(adapter.getItemsCount() - 1);
		}
		// Layout is requested because the measured width depends on the adapter's
		// getMaximumLength.
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// Clamped into range, so -3 becomes 0.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		// Setting the same index does nothing and notifies no one.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int length = adapter == null ? 0 : adapter.getMaximumLength();
		// Width holds getMaximumLength widths of "0", plus one row height of margin and the
		// padding. Height is five rows. resolveSize lets the parent's spec override both.
		int width = (int) (itemPaint.measureText("0") * length) + itemHeight + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		float centerY = getHeight() / 2f;
		// Highlight band one row tall across the middle.
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, centerPaint);
		Paint.FontMetrics fm = itemPaint.getFontMetrics();
		// ascent is negative, so subtracting the mean of ascent and descent centres the glyphs on
		// centerY.
		float baseline = centerY - (fm.ascent + fm.descent) / 2;
		// half is 3: one row beyond the two visible above and below, so rows sliding in during a
		// drag are already drawn.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			// Indexes past either end draw nothing, so the ends show blank rows.
			String text = index >= 0 && index < adapter.getItemsCount() ? adapter.getItem(index) : null;
			if (text != null) {
				// Only i == 0 gets the darker paint, even while the offset moves it away from the
				// band.
				canvas.drawText(text, getWidth() / 2f, baseline + i * itemHeight + scrollingOffset,
						i == 0 ? currentPaint : itemPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			// Returning false on ACTION_DOWN means this view gets no further events of that
			// gesture.
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// DOWN only records the point. A tap with no move neither starts scrolling nor changes
			// the item.
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isScrolling) {
				isScrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			doScroll(event.getY() - lastTouchY);
			// Updated so each move passes only its own delta.
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isScrolling) {
				// 停在离中间最近的一项
				if (scrollingOffset > itemHeight / 2f) {
					// Offset is always under one row here, because doScroll takes out whole rows.
					// With 72 px rows, +40 steps back one item and +30 stays put.
					setCurrentItem(currentItem - 1);
				} else if (scrollingOffset < -itemHeight / 2f) {
					setCurrentItem(currentItem + 1);
				}
				// Cleared so the wheel snaps exactly onto a row.
				scrollingOffset = 0;
				isScrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
				invalidate();
			}
			break;
		}
		return true;
	}

	/**
	 * 每拖过一整项换一次当前项，两端拉不动
	 */
	private void doScroll(float delta) {
		scrollingOffset += delta;
		int last = adapter.getItemsCount() - 1;
		// Dragging down (positive offset) moves towards earlier items, and the int cast truncates
		// towards zero. With 72 px rows, item 5 and offset 150: 150 / 72 = 2, so pos 3 and the
		// offset becomes 150 - 144 = 6.
		int pos = currentItem - (int) (scrollingOffset / itemHeight);
		pos = Math.max(0, Math.min(pos, last));
		// Removes only the rows actually moved after clamping, so at an end the leftover offset
		// stays until the check below.
		scrollingOffset -= (currentItem - pos) * itemHeight;
		setCurrentItem(pos);
		// A downward pull at the first item, or an upward pull at the last, is cancelled, so the
		// wheel never moves past its ends.
		if ((currentItem == 0 && scrollingOffset > 0) || (currentItem == last && scrollingOffset < 0)) {
			scrollingOffset = 0;
		}
		invalidate();
	}
}
