// Stand-in for the com.duoduo pull-to-refresh widget: a vertical LinearLayout holding a text
// header (row 0 of the list in PullToRefreshListView) and the refreshable view. Pulling down while
// the view is at its top starts a refresh; reaching the last row of a list asks for the next page
// while more pages remain.
package com.duoduo.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** How far (in dp) the finger must travel down for a release to start a refresh. */
	private static final float REFRESH_DISTANCE_DP = 60f;

	private static final String TEXT_PULL = "下拉刷新";
	private static final String TEXT_RELEASE = "松开刷新";
	private static final String TEXT_REFRESHING = "正在刷新…";

	private final T refreshableView;
	private final TextView headerView;
	private final int touchSlop;
	private final float refreshDistance;

	private OnRefreshListener<T> onRefreshListener;
	private OnLastItemVisibleListener onLastItemVisibleListener;

	private boolean refreshing;
	/** Set by onLoadComplete; false until the first page says more pages exist. */
	private boolean hasMore;
	/** Item count when onLastItemVisible last fired; -1 once the end is out of sight. */
	private int lastFiredCount = -1;

	private boolean dragging;
	private float downX;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float density = context.getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshDistance = REFRESH_DISTANCE_DP * density;

		// The XML attributes (divider, selector, ...) go to the inner view too; the id, visibility
		// and padding belong to this container only.
		refreshableView = createRefreshableView(context, attrs);
		refreshableView.setId(View.NO_ID);
		refreshableView.setVisibility(VISIBLE);
		refreshableView.setPadding(0, 0, 0, 0);

		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		int pad = (int) (12 * density + 0.5f);
		headerView.setPadding(pad, pad, pad, pad);
		headerView.setText(TEXT_PULL);
		headerView.setVisibility(GONE);
		addHeader(headerView);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (refreshableView instanceof AbsListView) {
			((AbsListView) refreshableView).setOnScrollListener(scrollListener);
		}
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Puts the refresh header above the refreshable view. */
	protected void addHeader(View header) {
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Called when the header appears (a pull starts or a refresh runs). */
	protected void onHeaderShown() {
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		onLastItemVisibleListener = listener;
	}

	/** Ends the refresh started by a pull: hides the header and allows the next pull. */
	public void onRefreshComplete() {
		refreshing = false;
		headerView.setVisibility(GONE);
	}

	/** Whether more pages remain; onLastItemVisible is only called while this is true. */
	public void onLoadComplete(boolean hasMore) {
		this.hasMore = hasMore;
	}

	private boolean canPull() {
		return onRefreshListener != null && !refreshing && isEnabled();
	}

	/** True when the refreshable view shows its first row at the top (or has no rows). */
	protected boolean isReadyForPull() {
		if (refreshableView instanceof AbsListView) {
			return !((AbsListView) refreshableView).canScrollList(-1);
		}
		return !refreshableView.canScrollVertically(-1);
	}

	private void checkStartDrag(MotionEvent ev) {
		float dy = ev.getY() - downY;
		float dx = ev.getX() - downX;
		if (dy > touchSlop && dy > Math.abs(dx) && isReadyForPull()) {
			dragging = true;
			headerView.setText(TEXT_PULL);
			headerView.setVisibility(VISIBLE);
			onHeaderShown();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canPull()) {
			dragging = false;
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				checkStartDrag(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Only reached when no child took the touch.
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			return canPull();
		case MotionEvent.ACTION_MOVE:
			if (!dragging && canPull()) {
				checkStartDrag(ev);
			}
			if (dragging) {
				headerView.setText(ev.getY() - downY >= refreshDistance ? TEXT_RELEASE : TEXT_PULL);
			}
			return dragging;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				if (ev.getY() - downY >= refreshDistance) {
					startRefresh();
				} else {
					headerView.setVisibility(GONE);
				}
				return true;
			}
			return false;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				headerView.setVisibility(GONE);
			}
			return false;
		default:
			return dragging;
		}
	}

	private void startRefresh() {
		refreshing = true;
		headerView.setText(TEXT_REFRESHING);
		headerView.setVisibility(VISIBLE);
		onHeaderShown();
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		}
	}

	private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (totalItemCount <= 0 || visibleItemCount <= 0 || firstVisibleItem + visibleItemCount < totalItemCount) {
				lastFiredCount = -1;
				return;
			}
			// The last row is visible. Fire once per item count: new rows (or scrolling away and
			// back) allow the next call.
			if (hasMore && !refreshing && onLastItemVisibleListener != null && lastFiredCount != totalItemCount) {
				lastFiredCount = totalItemCount;
				onLastItemVisibleListener.onLastItemVisible();
			}
		}
	};
}
