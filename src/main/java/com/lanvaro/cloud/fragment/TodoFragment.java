/*
 * Displays a paged to-do list in a pull-to-refresh list, fetching five items per request through
 * AppApi.getTodo with this fragment as the callback. pageNo holds the next page to ask for: each
 * request sends the current value and post-increments it, top() resets it to 1, and a failed to-do
 * request steps it back. The two flags record whether the pending reply came from a pull-down
 * refresh, which clears the adapter before appending, or from a load-more. ProgressBarView covers
 * the list while loading and shows empty or failure states, and its retry callbacks restart from
 * page 1.
 */
package com.lanvaro.cloud.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.duoduo.core.InitViews;
import com.duoduo.widget.pulltorefresh.library.PullToRefreshBase;
import com.duoduo.widget.pulltorefresh.library.PullToRefreshListView;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.adapter.BacklogAdapter;
import com.lanvaro.cloud.bean.Backlog;
import com.lanvaro.cloud.bean.BacklogPage;
import com.lanvaro.cloud.bean.BacklogResponse;
import com.lanvaro.cloud.http.ApiRequestListener;
import com.lanvaro.cloud.http.AppApi;
import com.lanvaro.cloud.http.ResponseErrorMessage;
import com.lanvaro.cloud.interfaces.OnMainPaneListener;
import com.lanvaro.cloud.views.ProgressBarView;

import java.util.ArrayList;
import java.util.List;

public class TodoFragment extends BaseFragment implements InitViews,ApiRequestListener,View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView>,ProgressBarView.ProgressBarViewClickListener,PullToRefreshBase.OnLastItemVisibleListener{
	private ImageView iv_back;
	private TextView tv_title;
	private PullToRefreshListView mListview;
	private List<Backlog> todoList = new ArrayList<Backlog>();
	/**
	 * Set by top() and cleared in onSuccess; it tells the reply handler to drop the old rows
	 * before adding the new page.
	 */
	private boolean isPullToRefush = false;
	private boolean isLoadMore = false;
	/**
	 * Next page number to request, starting at 1; it is one past the page whose reply is pending
	 * or was last shown.
	 */
	private int pageNo = 1;
	private BacklogAdapter adapter;
	private ProgressBarView loading;
	private BacklogResponse result;

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.todo_layout, container, false);
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		setViews();
		setListeners();
		getData();
	}
	
	private void getData() {
		if(todoList.size()>0){
			adapter.notifyDataSetChanged();
		}else{
			loading.startLoading(getString(R.string.is_loading));
			loading.setBarViewClickListener(this);
			this.mListview.setVisibility(View.INVISIBLE);
			// Sends page 1 and leaves pageNo at 2.
			AppApi.getTodo(getActivity(), this, 5, pageNo++);
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_left:
			((OnMainPaneListener)getActivity()).openPane();
			break;
		}
	}
	@Override
	public void onSuccess(AppApi.Action method, Object obj) {
		// Dismisses the loading view if it is shown, then ends any pull-refresh animation before
		// the list is made visible again.
		if(loading.getVisibility() == View.VISIBLE){
			this.loading.loadSuccess();
		}
		this.mListview.onRefreshComplete();
		this.mListview.setVisibility(View.VISIBLE);
		switch (method) {
		case URL_API_TODO_TYPE_FORM:
			if(obj instanceof BacklogResponse){
				result = (BacklogResponse)obj;
				if (result != null && !"".equals(result)) {
					BacklogPage page = result.getPage();
					if (result.getPage() != null) {
						String total = page.getTotalPages();
						// The total page count arrives as a string and is parsed before it is
						// compared with pageNo.
						int total_t = Integer.parseInt(total);
						List<Backlog> res = result.getPage().getResult();
						if (res != null && res.size() > 0) {
							if(isPullToRefush){
								adapter.clean();
								isPullToRefush = false;
							}else if(isLoadMore){
								isLoadMore = false;
							}
							adapter.addFooterItem(res);
							// pageNo is already one past the page just loaded. For example, after
							// page 1 pageNo is 2, and with 2 total pages 2 <= 2 keeps load-more on.
							if(pageNo<=total_t){
								this.mListview.onLoadComplete(true);
							}else{
								this.mListview.onLoadComplete(false);
							}
						} else {
							loading.loadEmpty("暂无代办","查看看其他");
						}
						// A reply with zero total pages while the adapter holds no rows hides the
						// list and shows the no-to-do message instead.
						if(total_t == 0 && adapter != null && adapter.getCount() == 0){
							this.mListview.setVisibility(View.INVISIBLE);
							loading.setVisibility(View.VISIBLE);
							loading.loadEmpty("您还没有待办事项", "查看看其他");
							
						}
					}
				}
			}
			break;
		}
	}
	@Override
	public void onError(AppApi.Action method, Object statusCode) {
		if(loading.getVisibility() == View.VISIBLE){
			this.loading.loadSuccess();
		}
		this.mListview.onRefreshComplete();
		ResponseErrorMessage obj = new ResponseErrorMessage();
		if(statusCode instanceof ResponseErrorMessage){
			obj = (ResponseErrorMessage)statusCode;
		}
		switch (method) {
		case NETWORK_FAILED:
			this.mListview.setVisibility(View.INVISIBLE);
			loading.setVisibility(View.VISIBLE);
			loading.loadFailureNoNet(getActivity().getString(R.string.network_error_please_check), getActivity().getString(R.string.load_again));
			break;
		case URL_API_TODO_TYPE_FORM:
			isLoadMore = false;
			isPullToRefush = false;
			// Undoes the post-increment of the failed request, so the retry asks for the same page
			// again.
			pageNo--;
			this.mListview.setVisibility(View.INVISIBLE);
			loading.setVisibility(View.VISIBLE);
			loading.loadFailure(obj.getCode()+":"+obj.getMessage(), "重试一下");
			break;
		}
	}
	private void initViews(View view) {
		iv_back = (ImageView)view.findViewById(R.id.iv_left);
		tv_title = (TextView)view.findViewById(R.id.title);
		mListview=(PullToRefreshListView) view.findViewById(R.id.listview);
		loading = (ProgressBarView) view.findViewById(R.id.loading);
	}

	@Override
	public void getViews() {
		
	}
	@Override
	public void setViews() {
		iv_back.setImageResource(R.drawable.ico_header_more);
		tv_title.setText("待办事项");
		// The adapter is created once per fragment instance and is reused if the view is rebuilt.
		if(adapter == null){
			adapter = new BacklogAdapter(getActivity());
			adapter.setData(todoList);
		}
		mListview.setAdapter(adapter);
	}
	@Override
	public void setListeners() {
		mListview.setOnRefreshListener(this);
		mListview.setOnLastItemVisibleListener(this);
		iv_back.setOnClickListener(this);
	}
	public void top(){
		isPullToRefush = true;
		pageNo = 1;
		// Requests page 1 and leaves pageNo at 2; the flag set above makes onSuccess clear the old
		// rows first.
		AppApi.getTodo(getActivity(), this, 5, pageNo++);
		this.mListview.setVisibility(View.VISIBLE);
		//所有的listview都不需要添加加载更多条目了
		this.mListview.onLoadComplete(false);
		
	}
	public void footer(){
		isLoadMore = true;
		AppApi.getTodo(getActivity(), this, 5, pageNo++);
		// Keeps the load-more footer on while the next page is pending; onSuccess turns it off
		// once pageNo passes the total.
		this.mListview.onLoadComplete(true);
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		top();
	}
	@Override
	public void loadDataEmpty() {
		((OnMainPaneListener)getActivity()).openPane();
	}
	@Override
	public void loadFailureNoNet() {
		// Retry from the failure view clears any rows shown and reloads from page 1 through top().
		if(adapter != null){
			adapter.clean();
		}
		top();
	}
	@Override
	public void loadFailure() {
		if(adapter != null){
			adapter.clean();
		}
		top();
	}
	@Override
	public void onLastItemVisible() {
		footer();
	}
}
