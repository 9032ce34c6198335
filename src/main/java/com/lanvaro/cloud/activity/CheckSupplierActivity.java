/*
 * Lets the user type a supplier's full name, asks the server whether matching suppliers already
 * exist, and either lists the matches or moves on to the add-supplier screen. The search icon, the
 * keyboard's Go action and the progress view's retry buttons all call checkSupplierNew, which
 * sends the trimmed name. Replies come back through onSuccess and onError, keyed by Action, and
 * are passed to a handler for that endpoint. The handlers share the adapter and the continue-add
 * layout: matches fill the adapter and reveal the layout, and tapping the layout opens the add
 * screen. Every path to the add screen finishes this activity.
 */
package com.lanvaro.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.duoduo.utils.AppUtils;
import com.duoduo.utils.DensityUtil;
import com.duoduo.utils.ShowMessage;
import com.duoduo.widget.pulltorefresh.library.PullToRefreshExpandableListView2;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.adapter.AllSupplierListAdapter;
import com.lanvaro.cloud.bean.RepeatSupplierPage;
import com.lanvaro.cloud.bean.Supplier;
import com.lanvaro.cloud.bean.SupplierList;
import com.lanvaro.cloud.bean.SupplierPage;
import com.lanvaro.cloud.http.ApiRequestListener;
import com.lanvaro.cloud.http.AppApi;
import com.lanvaro.cloud.http.AppApi.Action;
import com.lanvaro.cloud.http.ResponseErrorMessage;
import com.lanvaro.cloud.utils.HideSoftKeyBordUtil;
import com.lanvaro.cloud.views.ProgressBarView;
import com.lanvaro.cloud.views.ProgressBarView.ProgressBarViewClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 检测供应商
 *
 */
public class CheckSupplierActivity extends BaseActivity implements OnClickListener,
		ApiRequestListener, OnEditorActionListener, ProgressBarViewClickListener {
	private TextView mBackTv;
	private ImageView mSearchIv;
	private EditText mSupplierNameEt;
	private PullToRefreshExpandableListView2 mRefreshExpandableListView;
	/**
	 * Intent extra key and its mode values for EditOrAddSupplierActivity; this screen only ever
	 * sends EXTRA_TYPE_ADD under it.
	 */
	public static final String EXTRA_TYPE = "extra_from";
	public static final String EXTRA_TYPE_EDIT = "extra_type_edit";
	public static final String EXTRA_TYPE_ADD = "extra_type_add";
	/**
	 * Extra key under which the text currently in the search box is forwarded to the add screen.
	 */
	public static final String SUPPLIER_NAME = "supplier_name";
	private ExpandableListView mExpandableListView;
	private AllSupplierListAdapter mAllSupplierListAdapter;
	/**
	 * Starts hidden and is shown once a check returns a match list, letting the user add the
	 * supplier anyway.
	 */
	private RelativeLayout mContinueAddLayout;
	private ProgressBarView mProgressBarView;

	/**
	 * Umeng analytics session tracking, paired with the same call in onPause.
	 */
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
		setContentView(R.layout.activity_check_supplier);
		initViews();
		setListeners();
	}

	private void initViews() {
		initActionBar();
		mRefreshExpandableListView = (PullToRefreshExpandableListView2) findViewById(R.id.pulltorefresh_expandablelistview);
		mExpandableListView = mRefreshExpandableListView.getRefreshableView();
		// Divider is half a dp, converted to pixels for the screen's density.
		mExpandableListView.setDividerHeight(DensityUtil.dip2px(this, 0.5f));

		mAllSupplierListAdapter = new AllSupplierListAdapter(this);
		mExpandableListView.setAdapter(mAllSupplierListAdapter);

		mSearchIv = (ImageView) findViewById(R.id.iv_check_supplier);
		mSupplierNameEt = (EditText) findViewById(R.id.et_check_supplier);

		mProgressBarView = (ProgressBarView) findViewById(R.id.progressbar);

		mContinueAddLayout = (RelativeLayout) findViewById(R.id.rl_continue_add);
	}

	private void initActionBar() {
		RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.rl_title_bar);
		TextView titleNameTv = (TextView) titleBarLayout.findViewById(R.id.tv_title_name);
		mBackTv = (TextView) titleBarLayout.findViewById(R.id.tv_back);

		titleNameTv.setText("检测重复供应商");
	}

	private void setListeners() {
		mSearchIv.setOnClickListener(this);
		mSupplierNameEt.setOnEditorActionListener(this);
		mBackTv.setOnClickListener(this);
		mContinueAddLayout.setOnClickListener(this);
		mProgressBarView.setBarViewClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.iv_check_supplier:
				checkSupplierNew();
				break;
			case R.id.rl_continue_add:
				startEditOrAddSupplierActivity();
				break;
			default:
				break;
		}
	}

	/**
	 * Loading starts before any check, so each branch must end it: the no-network failure view,
	 * loadSuccess on an empty name, or onSuccess/onError after the request. Only the untrimmed
	 * text is tested for emptiness; for an input of "  Acme " the request sends "Acme".
	 */
	private void checkSupplierNew() {
		mProgressBarView.startLoading("加载中...");
		if (!AppUtils.isNetworkAvailable(this)) {
			mProgressBarView.loadFailureNoNet("网络连接失败", "点击重试");
		} else {
			String supplierName = getSupplierName();
			if (TextUtils.isEmpty(supplierName)) {
				mProgressBarView.loadSuccess();
				ShowMessage.showToast(this, "请输入供应商名称!");
			} else {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("fullName", supplierName.trim());
				AppApi.checkSupplierNew(this, this, params);
			}
		}
	}

	/**
	 * Same flow as checkSupplierNew, but calls the older check endpoint, whose reply is routed to
	 * handleCheckSupplier.
	 */
	private void checkSupplier() {
		mProgressBarView.startLoading("加载中...");
		if (!AppUtils.isNetworkAvailable(this)) {
			mProgressBarView.loadFailureNoNet("网络连接失败", "点击重试");
		} else {
			String supplierName = getSupplierName();
			if (TextUtils.isEmpty(supplierName)) {
				mProgressBarView.loadSuccess();
				ShowMessage.showToast(this, "请输入供应商名称!");
			} else {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("fullName", supplierName.trim());
				AppApi.checkSupplier(this, this, params);
			}
		}
	}

	public String getSupplierName() {
		String supplierName = mSupplierNameEt.getText().toString();
		return supplierName;
	}

	@Override
	public void onSuccess(Action method, Object obj) {
		// Loading is cleared for every successful reply before dispatch, including unhandled
		// actions.
		mProgressBarView.loadSuccess();
		switch (method) {
			case URL_API_SP_CHECKOLD_FORM:
				handleCheckSupplier(obj);
				break;
			case API_SP_CHECK_FORM:
				handleCheckSuppliernew(obj);
				break;
			default:
				break;
		}
	}

	/**
	 * The new endpoint returns the matches directly in a RepeatSupplierPage. The continue-add
	 * layout is shown whatever the list holds. Replies of any other type are ignored.
	 */
	private void handleCheckSuppliernew(Object obj) {
		if (obj instanceof RepeatSupplierPage) {
			RepeatSupplierPage repeatSupplierPage = (RepeatSupplierPage) obj;

			List<Supplier> result = repeatSupplierPage.getResult();
			mAllSupplierListAdapter.setData(result);
			mContinueAddLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The old endpoint wraps its matches in a page. A null page means no duplicates, so the list
	 * is cleared and the user goes straight to the add screen.
	 */
	private void handleCheckSupplier(Object obj) {
		if (obj instanceof SupplierList) {
			SupplierList supplierList = (SupplierList) obj;
			SupplierPage supplierPage = supplierList.getPage();
			if (supplierPage != null) {
				List<Supplier> result = supplierPage.getResult();
				mAllSupplierListAdapter.setData(result);
				mContinueAddLayout.setVisibility(View.VISIBLE);
			} else {
				mAllSupplierListAdapter.setData(null);
				ShowMessage.showToast(this, "无重复供应商!");
				startEditOrAddSupplierActivity();
			}
		}
	}

	private void startEditOrAddSupplierActivity() {
		// Takes the box text as typed, not trimmed like the request parameter.
		String supplierName = getSupplierName();
		Intent intent = new Intent(this, EditOrAddSupplierActivity.class);
		intent.putExtra(SUPPLIER_NAME, supplierName);
		intent.putExtra(EXTRA_TYPE, EXTRA_TYPE_ADD);
		startActivity(intent);
		// Finishing this screen means Back from the add screen skips past it.
		finish();
	}

	@Override
	public void onError(Action method, Object statusCode) {
		switch (method) {
			case URL_API_SP_CHECKOLD_FORM:
				mProgressBarView.loadFailure("加载失败", "点击重试");
				handleCheckSupplierError(statusCode);
				break;
			case API_SP_CHECK_FORM:
				mProgressBarView.loadFailure("加载失败", "点击重试");
				handleCheckSupplierError(statusCode);
				break;
			case NETWORK_FAILED:
				mProgressBarView.loadFailure("加载失败", "点击重试");
				ShowMessage.showToast(this, getString(R.string.network_error_please_check));
				break;
			default:
				break;
		}
	}

	/**
	 * Only code 201 is acted on, treated like the old endpoint's null page: the list is cleared, a
	 * toast is shown and the add screen opens. Any other code or payload type leaves the failure
	 * view with its retry button.
	 */
	private void handleCheckSupplierError(Object statusCode) {
		if (statusCode instanceof ResponseErrorMessage) {
			ResponseErrorMessage message = (ResponseErrorMessage) statusCode;
			int code = message.getCode();
			// 201: no duplicate supplier found
			if (201 == code) {
				mAllSupplierListAdapter.setData(null);
				ShowMessage.showToast(this, "无重复供应商!");
				startEditOrAddSupplierActivity();
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the Go action runs a check; the keyboard is hidden first so it doesn't cover the
		// results. Returning false leaves the event unconsumed.
		if (actionId == EditorInfo.IME_ACTION_GO) {
			HideSoftKeyBordUtil.hideSoftKeyBord(this);
			checkSupplierNew();
		}
		return false;
	}

	/**
	 * Nothing is reloaded when the progress view reports empty data.
	 */
	@Override
	public void loadDataEmpty() {
	}

	/**
	 * Both retry callbacks rerun the new-endpoint check with whatever text is in the box at that
	 * moment.
	 */
	@Override
	public void loadFailureNoNet() {
		checkSupplierNew();
	}

	@Override
	public void loadFailure() {
		checkSupplierNew();
	}
}
