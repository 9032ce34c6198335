/*
 * Shows a paged list of visits for one supplier, taken from the "supplier" extra, and lets the
 * user open the screen for adding a visit. onCreate reads the supplier, wires the views and asks
 * for page 1. Pull-to-refresh and reaching the last row call top() or footer(), which share pageNo
 * and two mode flags with the response callbacks. onSuccess and onError read those flags to decide
 * whether rows are replaced or appended and whether the page counter is stepped back. A result
 * code of 333 from the add screen triggers a full reload.
 */
package com.lanvaro.cloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.duoduo.core.InitViews;
import com.duoduo.utils.ShowMessage;
import com.duoduo.widget.pulltorefresh.library.PullToRefreshBase;
import com.duoduo.widget.pulltorefresh.library.PullToRefreshListView;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.adapter.MerchantVisitListAdapter;
import com.lanvaro.cloud.bean.Supplier;
import com.lanvaro.cloud.bean.Visit;
import com.lanvaro.cloud.bean.VisitPage;
import com.lanvaro.cloud.bean.VisitResponse;
import com.lanvaro.cloud.http.ApiRequestListener;
import com.lanvaro.cloud.http.AppApi;
import com.lanvaro.cloud.views.ProgressBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MerchantVisitListActivity extends BaseActivity
		implements InitViews, ApiRequestListener, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>,
		ProgressBarView.ProgressBarViewClickListener,
		PullToRefreshBase.OnLastItemVisibleListener {

	private Context context;
	private ImageView iv_left;
	private TextView title;
	private ImageView iv_right_one;

	private PullToRefreshListView mListView;
	private ProgressBarView loading;
	private MerchantVisitListAdapter visitAdapter;
	private VisitResponse visitResponse;
	/**
	 * The adapter is handed this list once in setViews, and later rows reach it only through the
	 * adapter's own add and clear calls.
	 */
	private List<Visit> visitGroup = new ArrayList<Visit>();

	/**
	 * Set by top() so that the next successful response clears the old rows before adding the new
	 * ones.
	 */
	private boolean isPullToRefush = false;
	/**
	 * Set by footer() so that onError knows to step pageNo back after a failed load-more.
	 */
	private boolean isLoadMore = false;
	private final static String PAGE_SIZE = "10";

	private String spId = ""; // 供应商ID

	/**
	 * Holds the number of the next page to request, because every request post-increments it;
	 * after the first request it is 2.
	 */
	private int pageNo = 1; // 第几页

	private Supplier mSupplier;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_visit_list);
		context = this;
		// getintent must run before getData, because it fills spId, and that ID is sent with the
		// first request.
		getintent();
		getViews();
		setViews();
		setListeners();
		getData();

	}

	private void getintent() {
		Intent intent = getIntent();
		if (intent != null) {
			mSupplier = (Supplier) intent.getSerializableExtra("supplier");
			if (mSupplier != null) {
				spId = mSupplier.getId(); // 供应商ID
			}
		}
	}

	private void getData() {
		loading.startLoading(getString(R.string.is_loading));
		loading.setBarViewClickListener(this);
		mListView.setVisibility(View.INVISIBLE);
		// The first request sends page 1 and leaves pageNo at 2, with neither mode flag set, so
		// its rows are simply appended to the empty list.
		AppApi.getVisitList(context, this, spId, pageNo++, PAGE_SIZE);
	}

	@Override
	public void getViews() {
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		loading = (ProgressBarView) findViewById(R.id.loading);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		title = (TextView) findViewById(R.id.title);
		iv_right_one = (ImageView) findViewById(R.id.iv_right_one);
	}

	@Override
	public void setViews() {
		// The null check stops setViews from replacing an adapter that already holds rows if it is
		// called again.
		if (visitAdapter == null) {
			visitAdapter = new MerchantVisitListAdapter(context);
			visitAdapter.setListData(visitGroup);
		}
		title.setText("拜访列表");
		mListView.setAdapter(visitAdapter);
		iv_right_one.setImageResource(R.drawable.ico_header_add);
		iv_right_one.setVisibility(View.VISIBLE);
	}

	@Override
	public void setListeners() {
		iv_left.setOnClickListener(this);
		iv_right_one.setOnClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLastItemVisibleListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;

		/** 新增拜访 **/
		case R.id.iv_right_one:
			Intent intent = new Intent(MerchantVisitListActivity.this,
					MerchantVisitArriveActivity.class);
			intent.putExtra("supplier", mSupplier);
			startActivityForResult(intent, 555);
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(AppApi.Action method, Object obj) {
		// The loader is only switched out of its loading state when it is showing, so refresh and
		// load-more responses don't touch it.
		if (loading.getVisibility() == View.VISIBLE) {
			loading.loadSuccess();
		}
		mListView.onRefreshComplete();
		mListView.setVisibility(View.VISIBLE);
		switch (method) {
		case API_VT_LIST_FORM:
			if (obj instanceof VisitResponse) {
				visitResponse = (VisitResponse) obj;
				if (visitResponse != null) {
					if (visitResponse.getCode().equals("200")) {
						VisitPage page = visitResponse.getPage();
						if (page != null) {
							String total = page.getTotalPages();
							// Integer.parseInt throws NumberFormatException if totalPages is null
							// or not a number.
							int total_t = Integer.parseInt(total);
							List<Visit> res = page.getResult();
							if (isPullToRefush) {
								visitAdapter.clearList();
								isPullToRefush = false;
							} else if (isLoadMore) {
								isLoadMore = false;
							}

							visitAdapter.addData(res);
							// pageNo was advanced when the request was sent, so here it holds the
							// next page number; load-more stays on only while that page exists,
							// i.e. is not above the server's total page count.
							if (pageNo <= total_t) {
								mListView.onLoadComplete(true);
							} else {
								mListView.onLoadComplete(false);
							}
							// A total of zero with no rows in the adapter replaces the list with
							// an empty-state prompt; its action button leads to loadDataEmpty.
							if (total_t == 0) {
								if (visitAdapter != null
										&& visitAdapter.getCount() == 0) {
									mListView.setVisibility(View.INVISIBLE);
									loading.setVisibility(View.VISIBLE);
									loading.loadEmpty("此供应商暂无拜访数据!", "现在拜访!");
								}
							}
						}
					} else {
						ShowMessage.ShowToast(context, visitResponse
								.getMessage().getMsg());
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(AppApi.Action method, Object statusCode) {
		// Every error ends any pull-to-refresh in progress before the error is handled by its
		// type.
		if (loading.getVisibility() == View.VISIBLE) {
			loading.loadSuccess();
		}
		mListView.onRefreshComplete();
		switch (method) {
		case NETWORK_FAILED:
			// With no network, the list is hidden and a retry screen is shown; its retry button
			// reaches loadFailureNoNet, which calls top().
			mListView.setVisibility(View.INVISIBLE);
			loading.setVisibility(View.VISIBLE);
			loading.loadFailureNoNet(
					context.getString(R.string.network_error_please_check),
					context.getString(R.string.load_again));
			break;

		case API_VT_LIST_FORM:
			// A failed load-more gives back the page it advanced past, so the next one asks for it
			// again. Clearing both flags stops a later response from being treated as the refresh
			// or load-more that failed.
			if (isLoadMore) {
				pageNo--;
			}
			isLoadMore = false;
			isPullToRefush = false;
			ShowMessage.ShowToast(context, statusCode.toString());
			break;
		default:
			break;
		}
	}

	public void top() {
		isPullToRefush = true;
		pageNo = 1;
		// Resets to page 1 and sends it, leaving pageNo at 2 for the next load-more.
		AppApi.getVisitList(context, this, spId, pageNo++, PAGE_SIZE);
		mListView.setVisibility(View.VISIBLE);
		mListView.onLoadComplete(true);

	}

	/**
	 * Requests the page held in pageNo and advances the counter; for example, with pageNo at 3,
	 * page 3 is sent and pageNo becomes 4.
	 */
	public void footer() {
		isLoadMore = true;
		AppApi.getVisitList(context, this, spId, pageNo++, PAGE_SIZE);
		mListView.onLoadComplete(true);

	}

	@Override
	public void loadDataEmpty() {
		toAddVisit();
	}

	@Override
	public void loadFailureNoNet() {
		top();
	}

	@Override
	public void loadFailure() {

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		top();
	}

	@Override
	public void onLastItemVisible() {
		footer();
	}

	/**
	 * 跳转到新增拜访（详情）
	 */
	private void toAddVisit() {
		Intent intent = new Intent(MerchantVisitListActivity.this,
				MerchantVisitArriveActivity.class);
		intent.putExtra("supplier", mSupplier);
		startActivityForResult(intent, 555);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 555 matches both calls that open the add screen, and 333 is the result this
		// code treats as a successful submission.
		if (requestCode == 555 && resultCode == 333) {
			// 提交成功 刷新界面
			top();
		}
	}

}
