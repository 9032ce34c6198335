/*
 * Shows a paged, pull-to-refresh list of suppliers in one of two modes, the user's own suppliers
 * or all suppliers, each with its own adapter that is swapped onto one expandable list. Requests
 * start in getSupplierList or getFilterSupplier, both gated by isCanLoading. Results come back
 * through onSuccess or onError, which route by action to handlers that replace the data on page 1
 * and append it on later pages. mPageNo, mCurrentFilterState, mFilterBean and isFirst are shared
 * by every path: a non-null mFilterBean sends paging through the filter request, and isFirst
 * decides whether the full-screen loading view appears. A shared preference flag checked in
 * onResume triggers a page-1 reload.
 */
package com.lanvaro.cloud.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duoduo.utils.AppUtils;
import com.duoduo.utils.DensityUtil;
import com.duoduo.utils.ShowMessage;
import com.duoduo.widget.pulltorefresh.library.PullToRefreshBase;
import com.duoduo.widget.pulltorefresh.library.PullToRefreshExpandableListView2;
import com.lanvaro.cloud.MyApplication;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.activity.CheckSupplierActivity;
import com.lanvaro.cloud.activity.FilterSupplierActivity;
import com.lanvaro.cloud.adapter.AllSupplierListAdapter;
import com.lanvaro.cloud.adapter.MySupplierListAdapter;
import com.lanvaro.cloud.bean.FilterBean;
import com.lanvaro.cloud.bean.Supplier;
import com.lanvaro.cloud.bean.SupplierPage;
import com.lanvaro.cloud.http.ApiRequestListener;
import com.lanvaro.cloud.http.AppApi;
import com.lanvaro.cloud.http.ResponseErrorMessage;
import com.lanvaro.cloud.interfaces.OnMainPaneListener;
import com.lanvaro.cloud.views.ProgressBarView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 供应商列表  
 * 自定义筛选  筛选所有供应商   筛选我的供应商
 */
public class SupplierFragment extends BaseFragment implements
		ApiRequestListener, PullToRefreshBase.OnRefreshListener<ExpandableListView>,
		PullToRefreshBase.OnLastItemVisibleListener, View.OnClickListener,
		ProgressBarView.ProgressBarViewClickListener {

	private ProgressBarView mProgressBarView;
	private ExpandableListView mRefreshListView;
	private RelativeLayout mListFilterLayout;
	private PullToRefreshExpandableListView2 mSupplierListView;
	private TextView mFilterTv;
	private TextView mSupplierSearchTv;
	private TextView mAddTv;
	private TextView mMoreTv;
	private ImageView mListFilterIconIV;
	/**
	 * The two values of mCurrentFilterState; they choose the request, the adapter, the title label
	 * and the extras passed to the filter screen.
	 */
	private static final int MY_SUPPLIER_LIST_STATE = 0;
	private static final int ALL_SUPPLIER_LIST_STATE = 1;
	private static final int PAGE_SIZE = 10;
	private int mCurrentFilterState = MY_SUPPLIER_LIST_STATE;
	private static final int FILTER_SUPPLIER_CODE = 0x00;
	private MySupplierListAdapter mMySupplierListAdapter;
	private AllSupplierListAdapter mAllSupplierListAdapter;
	private PopupWindow mFilterPopupWindow;
	/**
	 * Non-null means filtered mode: onLastItemVisible then pages through getFilterSupplier.
	 * Pull-to-refresh, a mode switch and both retry callbacks set it back to null.
	 */
	private FilterBean mFilterBean;

	/**
	 * Page to request next, 1-based. Success handlers overwrite it with the page number the server
	 * reports.
	 */
	private int mPageNo = 1;

	/**
	 * True until a request succeeds. While true, isCanLoading shows the full-screen loading view,
	 * and onResume skips its reload.
	 */
	private boolean isFirst = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_provider_list,
				null);
		initViews(view);
		setListeners();
		// The first load always asks for page 1 of the user's own suppliers, because that is the
		// initial state.
		getSupplierList();
		return view;
	}

	private void setListeners() {
		mSupplierListView.setOnRefreshListener(this);
		mSupplierListView.setOnLastItemVisibleListener(this);
		mListFilterLayout.setOnClickListener(this);
		mAddTv.setOnClickListener(this);
		mSupplierSearchTv.setOnClickListener(this);
		mMoreTv.setOnClickListener(this);
		mProgressBarView.setBarViewClickListener(this);
	}

	private void getSupplierList() {
		// Called first for its side effects: it may show the loading view or the no-network view,
		// even when no request follows.
		boolean canLoading = isCanLoading();
		if (canLoading) {
			// The own-supplier request sends the session uid as userIds and an empty mtime. Page
			// values are sent as strings here, unlike in getFilterSupplier.
			if (mCurrentFilterState == MY_SUPPLIER_LIST_STATE) {
				String uid = session.getUid();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userIds", uid);
				params.put("mtime", "");
				params.put("pageNo", mPageNo + "");
				params.put("pageSize", PAGE_SIZE + "");
				AppApi.getMySupplierList(getActivity(), this, params);
			} else {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("pageNo", mPageNo + "");
				params.put("pageSize", PAGE_SIZE + "");
				AppApi.getAllSupplierList(getActivity(), this, params);
			}
		}
	}

	private void initViews(View view) {
		initTitleBar(view);
		mSupplierListView = (PullToRefreshExpandableListView2) view
				.findViewById(R.id.pulltorefresh_expandlistview);
		mRefreshListView = mSupplierListView.getRefreshableView();
		mRefreshListView.setChildDivider(new ColorDrawable(0xfff1f1f1));
		mRefreshListView.setDividerHeight(DensityUtil.dip2px(
				getActivity(), 0.5f));
		mMySupplierListAdapter = new MySupplierListAdapter(getActivity());
		mAllSupplierListAdapter = new AllSupplierListAdapter(getActivity());
		// The own-supplier adapter is attached first, matching the initial state and the title
		// text set in initTitleBar.
		mRefreshListView.setAdapter(mMySupplierListAdapter);
		mProgressBarView = (ProgressBarView) view
				.findViewById(R.id.progressbar);
	}

	private void initTitleBar(View view) {
		RelativeLayout titleBarLayout = (RelativeLayout) view
				.findViewById(R.id.rl_title_bar);
		mMoreTv = (TextView) titleBarLayout.findViewById(R.id.tv_more);
		mListFilterLayout = (RelativeLayout) titleBarLayout
				.findViewById(R.id.rl_list_filter);
		mListFilterIconIV = (ImageView) mListFilterLayout
				.findViewById(R.id.iv_list_filter_icon);
		mSupplierSearchTv = (TextView) titleBarLayout
				.findViewById(R.id.tv_search_view);
		mAddTv = (TextView) titleBarLayout.findViewById(R.id.tv_custom_view);
		mFilterTv = (TextView) titleBarLayout.findViewById(R.id.tv_list_filter);
		mFilterTv.setText("我的供应商");
	}

	private void handleMySupplierList(Object obj) {
		if (obj instanceof SupplierPage) {
			SupplierPage supplierPage = (SupplierPage) obj;
			try {
				// Page 1 replaces the adapter data and any later page appends. For example, a
				// response with pageNo 2 adds its ten rows below the first ten.
				mPageNo = supplierPage.getPageNo();
				int totalPage = supplierPage.getTotalPages();
				List<Supplier> supplies = supplierPage.getResult();
				if (mPageNo > 1) {
					mMySupplierListAdapter.addData(supplies);
				} else {
					mMySupplierListAdapter.setData(supplies);
					// The "no suppliers added yet" toast appears only for an empty first page, not
					// for an empty later page.
					if (supplies == null || supplies.size() <= 0) {
						ShowMessage.showToast(getActivity(), "你还没有添加供应商!");
					}
				}
				// Any exception thrown while reading the page or filling the adapter is caught and
				// dropped, so the list stays as it was.
				setLoadMore(mPageNo, totalPage);
			} catch (Exception e) {
			}
		}
	}

	private void handleAllSupplierList(Object obj) {
		if (obj instanceof SupplierPage) {
			SupplierPage supplierPage = (SupplierPage) obj;
			try {
				mPageNo = supplierPage.getPageNo();
				int totalPage = supplierPage.getTotalPages();
				List<Supplier> supplies = supplierPage.getResult();
				// Creates and attaches an adapter only when the field is null.
				if (mAllSupplierListAdapter == null)
				{
					mAllSupplierListAdapter = new AllSupplierListAdapter(getActivity());
					mRefreshListView.setAdapter(mAllSupplierListAdapter);
				}
				if (mPageNo > 1) {
					mAllSupplierListAdapter.addData(supplies);
				} else {
					mAllSupplierListAdapter.setData(supplies);
				}
				setLoadMore(mPageNo, totalPage);
			} catch (Exception e) {
			}
		}
	}

	private void setLoadMore(int currentPage, int totalPage) {
		// Reports whether more pages exist. For example, page 2 of 3 passes true and page 3 of 3
		// passes false, which the list widget receives as its load-more signal.
		mSupplierListView.onLoadComplete((totalPage > currentPage));
	}

	private void handleSupplierListError(Object obj) {
		if (obj instanceof ResponseErrorMessage) {
			ResponseErrorMessage res = (ResponseErrorMessage) obj;
			String msg = res.getMessage();
			ShowMessage.showToast(getActivity(), msg);
		} else {
			// Anything that is not a ResponseErrorMessage is read as a status code through
			// toString.
			String errorMessage = getErrorMessage(obj.toString());
			ShowMessage.showToast(getActivity(), errorMessage);
		}
	}

	private String getErrorMessage(String statusCode) {
		String errorMessage;
		// Only code 3002 gets the no-sales-permission message; every other code shows the generic
		// network-error text.
		if (statusCode.equals("3002")) {
			errorMessage = "你的账号未开通销售权限";
		} else {
			errorMessage = "网络异常";
		}
		return errorMessage;
	}

	@Override
	public void onSuccess(AppApi.Action method, Object obj) {
		// The refresh indicator and progress view are settled before dispatching, so they finish
		// even when the handler drops the payload.
		mSupplierListView.onRefreshComplete();
		mProgressBarView.loadSuccess();
		//数据已加载，清除编辑/新增供应商的刷新标记
		resetRefreshStatus();
		// After the first success, later loads no longer show the full-screen loading view.
		if (isFirst)
		{
			isFirst = false;
		}
		switch (method) {
		case GET_ALL_SUPPLIER_LIST_FORM:
			handleAllSupplierList(obj);
			break;
		case GET_MY_SUPPLIER_LIST_FORM:
			handleMySupplierList(obj);
			break;
		case API_SP_FILTER_FORM:
			handleFilterSupplier(obj);
			break;
		default:
			break;
		}
	}

	/**
	 * The edit/add flag is cleared with a synchronous commit, so an onResume that runs right after
	 * reads false.
	 */
	private void resetRefreshStatus() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(MyApplication.getContext());
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("is_edit_or_add_suppler", false);
		edit.commit();
	}

	private void handleFilterSupplier(Object obj) {
		if (obj instanceof SupplierPage) {
			SupplierPage supplierPage = (SupplierPage) obj;
			// Unlike the list handlers, this one has no try/catch. The empty-result toast fires
			// for any page, not only page 1.
			mPageNo = supplierPage.getPageNo();
			int totalPage = supplierPage.getTotalPages();
			List<Supplier> supplies = supplierPage.getResult();
			if (supplies == null || supplies.size() == 0) {
				Toast.makeText(getActivity(), "没有对应数据", Toast.LENGTH_LONG).show();
			}
			// The filtered rows go into whichever adapter matches the current mode, using the same
			// page-1-replace rule.
			if (mCurrentFilterState == ALL_SUPPLIER_LIST_STATE)
			{
				if (mAllSupplierListAdapter == null)
				{
					mAllSupplierListAdapter = new AllSupplierListAdapter(getActivity());
					mRefreshListView.setAdapter(mAllSupplierListAdapter);
				}
				if (mPageNo > 1) {
					mAllSupplierListAdapter.addData(supplies);
				} else {
					mAllSupplierListAdapter.setData(supplies);
				}
			}
			else if (mCurrentFilterState == MY_SUPPLIER_LIST_STATE)
			{
				if (mPageNo > 1) {
					mMySupplierListAdapter.addData(supplies);
				} else {
					mMySupplierListAdapter.setData(supplies);
				}
			}
			setLoadMore(mPageNo, totalPage);
		}
	}

	@Override
	public void onError(AppApi.Action method, Object obj) {
		mSupplierListView.onRefreshComplete();
		mProgressBarView.loadFailure("加载失败", "点击重试");
		// A failed later page is asked for again by the next onLastItemVisible.
		if (method != AppApi.Action.NETWORK_FAILED && mPageNo > 1) {
			mPageNo--;
		}
		// A filter failure (API_SP_FILTER_FORM) falls to default and shows no toast; only the
		// progress view reports it.
		switch (method) {
		case NETWORK_FAILED:
			ShowMessage.showToast(getActivity(),
					getString(R.string.network_error_please_check));
			break;
		case GET_ALL_SUPPLIER_LIST_FORM:
			handleSupplierListError(obj);
			break;
		case GET_MY_SUPPLIER_LIST_FORM:
			handleSupplierListError(obj);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		// Pull-to-refresh always returns to the unfiltered list, page 1, in the current mode.
		mFilterBean = null;
		mPageNo = 1;
		getSupplierList();

	}

	@Override
	public void onLastItemVisible() {
		// The page is raised before the request. onError lowers it again when a non-network
		// failure hits a page above 1.
		mPageNo++;
		if (mFilterBean != null)
		{
			getFilterSupplier();
		}
		else
		{
			getSupplierList();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The popup's single item: switch the mode first so that the label, the popup and the
		// request all use the new state.
		case R.id.tv_filter_item:
			setFilterState();
			setFilterText();
			closePopupWindow();
			getSupplierList();
			break;
		case R.id.tv_custom_view:
			lauchAddSupplierActivity();
			break;
		// The host activity must implement OnMainPaneListener, or this cast throws
		// ClassCastException.
		case R.id.tv_more:
			((OnMainPaneListener) getActivity()).openPane();
			break;
		case R.id.rl_list_filter:
			handleSupplierListFilter();
			break;
		case R.id.tv_search_view:
			lauchFilterSupplierActivity();
			break;
		}
	}
	
	/**
	 * The extras tell the filter screen which list it is filtering. Its result comes back in
	 * onActivityResult.
	 */
	private void lauchFilterSupplierActivity(){
		Intent supplierFilter = new Intent(getActivity(),FilterSupplierActivity.class);
		supplierFilter.putExtra("extra_type", "extra_type_filter");
		if (mCurrentFilterState == MY_SUPPLIER_LIST_STATE)
		{
			supplierFilter.putExtra("extra_from", "extra_from_my_supplier");
		}
		else if (mCurrentFilterState == ALL_SUPPLIER_LIST_STATE){
			supplierFilter.putExtra("extra_from", "extra_from_all_supplier");
		}
		startActivityForResult(supplierFilter,100);
	}

	private void lauchAddSupplierActivity() {
		Intent addSupplierIntent = new Intent(getActivity(),
				CheckSupplierActivity.class);
		startActivity(addSupplierIntent);
	}

	public void closePopupWindow() {
		if (mFilterPopupWindow != null && mFilterPopupWindow.isShowing()) {
			mFilterPopupWindow.dismiss();
		}
	}

	/**
	 * The adapter is swapped along with the state, and paging restarts at 1 so the first response
	 * replaces the data instead of appending. Like pull-to-refresh, a switch drops any filter.
	 */
	public void setFilterState() {
		// isFirst is raised so that the reload for the new mode shows the full-screen loading view
		// again.
		isFirst = true;
		mFilterBean = null;
		mPageNo = 1;
		if (mCurrentFilterState == MY_SUPPLIER_LIST_STATE) {
			mCurrentFilterState = ALL_SUPPLIER_LIST_STATE;
			mRefreshListView.setAdapter(mAllSupplierListAdapter);
		} else {
			mCurrentFilterState = MY_SUPPLIER_LIST_STATE;
			mRefreshListView.setAdapter(mMySupplierListAdapter);
		}
	}

	public void setFilterText() {
		if (mFilterTv != null) {
			if (mCurrentFilterState == MY_SUPPLIER_LIST_STATE) {
				mFilterTv.setText("我的供应商");
			} else {
				mFilterTv.setText("所有供应商");
			}
		}
	}

	private void handleSupplierListFilter() {
		showSupplierTypeWindow();
	}

	private void showSupplierTypeWindow() {
		// The popup is built once, sized to the filter bar's width at that moment and 50dp tall.
		// Its content is re-inflated on every show.
		if (mFilterPopupWindow == null) {
			int width = mListFilterLayout.getWidth();
			mFilterPopupWindow = new PopupWindow(width, DensityUtil.dip2px(getActivity(), 50f));
		}
		// The item offers the mode that is not current. Tapping it reaches onClick as
		// tv_filter_item.
		TextView filterTextView = (TextView) View.inflate(getActivity(), R.layout.item_supplier_filter, null);
		if (mCurrentFilterState == MY_SUPPLIER_LIST_STATE)
		{
			filterTextView.setText("所有供应商");
		}
		else
		{
			filterTextView.setText("我的供应商");
		}
		filterTextView.setOnClickListener(this);
		// A background drawable is set together with outside-touchable so that a touch outside the
		// popup dismisses it.
		mFilterPopupWindow.setBackgroundDrawable(new ColorDrawable());
		mFilterPopupWindow.setOutsideTouchable(true);
		mFilterPopupWindow.setContentView(filterTextView);
		mFilterPopupWindow.showAsDropDown(mListFilterLayout);

	}
	
	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(MyApplication.getContext());
		// The flag is cleared here as well as in onSuccess, so one setting triggers at most one
		// reload from onResume.
		boolean isEditOrSuppler = sp.getBoolean("is_edit_or_add_suppler", false);
		if (isEditOrSuppler) {
			sp.edit().putBoolean("is_edit_or_add_suppler", false).commit();
			// No reload while a filter is active or before the first load has succeeded, so
			// filtered results and the initial loading view are left alone.
			if (mFilterBean == null && !isFirst)
			{
				mPageNo = 1;
				getSupplierList();
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode, not on the request code 100. The data intent must then carry a
		// serializable "filterbean" extra.
		switch (resultCode)
		{
		case 100:
			mFilterBean = (FilterBean) data.getSerializableExtra("filterbean");
			mPageNo = 1;
			isFirst = true;
			getFilterSupplier();
			break;
		default:
			break;
		}
	}

	/**
	 * 筛选供应商
	 */
	public void getFilterSupplier() {
		boolean isCanLoading = isCanLoading();
		if (isCanLoading && mFilterBean != null) {
			String uid = session.getUid();
			String categoryStatus = mFilterBean.getCategoryStatus();
			String onlineStatus = mFilterBean.getOnlineStatus();
			String signStatus = mFilterBean.getSignStatus();
			String  supplierStatus = mFilterBean.getSupplierStatus();
			String level = mFilterBean.getSupplierLevelStatus();
			String fullName = mFilterBean.getSearchContent();
			Map<String, Object> map = new HashMap<String, Object>();
			// Page values go in as Integers here, while getSupplierList sends strings.
			map.put("pageNo", mPageNo);
			map.put("pageSize", PAGE_SIZE);
			// searchContent is always sent, even when it is empty or null.
			map.put("searchContent", fullName);
			// Only own-supplier filtering restricts results to the session user.
			if (mCurrentFilterState == MY_SUPPLIER_LIST_STATE) {
				map.put("userIds", uid);
			}
			// Each remaining criterion is sent only when non-empty. An empty field leaves that
			// dimension unfiltered on the request.
			if (!TextUtils.isEmpty(categoryStatus)) {
				map.put("isPublic", categoryStatus);
			}
			if (!TextUtils.isEmpty(onlineStatus)) {
				map.put("isOnLine", onlineStatus);
			}
			if (!TextUtils.isEmpty(signStatus)) {
				map.put("status", signStatus);
			}
			if (!TextUtils.isEmpty(supplierStatus)) {
				map.put("isNewSp", supplierStatus);
			}
			if (!TextUtils.isEmpty(level)) {
				map.put("level", level);
			}
			AppApi.filterSupplier(getActivity(), this, map);
		}
	}

	/**
	 * 判断是否可以请求网络加载
	 */
	public boolean isCanLoading() {
		boolean isCan = true;
		// This method has side effects on the progress view and is not a pure check.
		if (isFirst)
		{
			mProgressBarView.startLoading("加载中...");
		}
		// With no network, the no-net view is shown and false is returned; the retry button then
		// comes back through loadFailureNoNet.
		if (!AppUtils.isNetworkAvailable(getActivity())) {
			mProgressBarView.loadFailureNoNet("网络连接失败", "重新加载");
			isCan = false;
		}
		return isCan;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only the own-supplier adapter has its phone listener removed when the view is torn down.
		mMySupplierListAdapter.removePhoneListener();
	}

	@Override
	public void loadDataEmpty() {
		
	}

	/**
	 * Both retry paths drop any filter and call getSupplierList, which reloads the unfiltered list
	 * for the current state.
	 */
	@Override
	public void loadFailureNoNet() {
		mFilterBean = null;
		getSupplierList();
	}

	@Override
	public void loadFailure() {
		mFilterBean = null;
		getSupplierList();
	}
}
