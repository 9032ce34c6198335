// Stand-in for the com.duoduo pull-to-refresh widget: pull-to-refresh around an
// ExpandableListView.
package com.duoduo.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PullToRefreshExpandableListView2 extends PullToRefreshBase<ExpandableListView> {

	public PullToRefreshExpandableListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ExpandableListView(context, attrs);
	}
}
