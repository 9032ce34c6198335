/*
 * Shows the settings screen and handles what its controls do. onViewCreated finds the views first,
 * then fills in the title, icon and version label, then registers this fragment as the click
 * listener for a back/menu icon and three rows. The upgrade row asks AppApi for upgrade info,
 * passing the current version name and this fragment as the listener. onSuccess may then show an
 * upgrade dialog, and onError shows a network toast. Logout overwrites the session token and swaps
 * the host activity for the login screen.
 */
package com.lanvaro.cloud.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duoduo.core.InitViews;
import com.duoduo.utils.ShowMessage;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.activity.AddressListActivity;
import com.lanvaro.cloud.activity.LoginActivity;
import com.lanvaro.cloud.bean.UpdateVersion;
import com.lanvaro.cloud.http.ApiRequestListener;
import com.lanvaro.cloud.http.AppApi;
import com.lanvaro.cloud.interfaces.OnMainPaneListener;

/**
 * 设置
 * 
 */
public class SetupFragment extends BaseQualFragment implements InitViews,
		View.OnClickListener, ApiRequestListener {
	// 页面上的控件封装
	private ImageView iv_back;
	private TextView tv_title;
	private TextView version;
	/**
	 * These stay null until initViews runs. setViews and setListeners dereference them, so
	 * onViewCreated must call initViews before them.
	 */
	private RelativeLayout upgrade, address,logout_la;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.setting_layout, container, false);
		return view;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		setViews();
		setListeners();
	}

	/**
	 * Each id must exist in setting_layout. Otherwise findViewById returns null and the later
	 * setText or setOnClickListener calls fail.
	 */
	private void initViews(View view) {
		iv_back = (ImageView) view.findViewById(R.id.iv_left);
		tv_title = (TextView) view.findViewById(R.id.title);
		version = (TextView) view.findViewById(R.id.version);
		upgrade = (RelativeLayout) view.findViewById(R.id.upgrade_la);
		address = (RelativeLayout) view.findViewById(R.id.address_la);
		logout_la=(RelativeLayout) view.findViewById(R.id.logout_la);
	}

	@Override
	public void onClick(View v) {
		// One listener serves all four views registered in setListeners. It dispatches by view id
		// and ignores any other id.
		switch (v.getId()) {
			case R.id.address_la:
				Intent	intent = new Intent();
					intent.setClass(getActivity(), AddressListActivity.class);
					getActivity().startActivity(intent);
				break;
			case R.id.upgrade_la:
				Upgrage();
				break;
			case R.id.logout_la:
				// The token is overwritten before the login screen starts. finish() then removes
				// the host activity, so Back does not return to it.
				session.setToken("");
				Intent intentl = new Intent(getActivity(), LoginActivity.class);
				intentl.putExtra("first", true);
				getActivity().startActivity(intentl);
				getActivity().finish();
				break;
			case R.id.iv_left:
				((OnMainPaneListener) getActivity()).openPane();
				break;
			default:
				break;
		}
	}

	@Override
	public void getViews() {
	}
	
	private void Upgrage(){	
		// The reply comes back later to this fragment's onSuccess or onError, tagged with an
		// AppApi.Action.
		AppApi.getUpgrageInfo(getActivity(), this, session.getVersionName());
	}

	@Override
	public void setViews() {
		tv_title.setText("设置");
		iv_back.setImageResource(R.drawable.ico_header_more);
		// A version name N is shown as "(N)".
		version.setText("("+session.getVersionName()+")");
	}

	@Override
	public void setListeners() {
		iv_back.setOnClickListener(this);
		upgrade.setOnClickListener(this);
		address.setOnClickListener(this);
		logout_la.setOnClickListener(this);
	}

	@Override
	public void onError(AppApi.Action method, Object statusCode) {
		// Every action and status code gets the same toast, because both arguments are ignored.
		ShowMessage.showToast(getActivity(), getString(R.string.network_error_please_check));
	}

	@Override
	public void onSuccess(AppApi.Action method, Object obj) {
		switch (method) {
			case GET_UPGRADE_INFO_FORM:
				if (obj instanceof UpdateVersion) {
					final UpdateVersion update = (UpdateVersion) obj;
					// Calling equals on the literal "1" means a null flag cannot throw. Any other
					// value shows no dialog.
					if("1".equals(update.getIsPromptUpgrade())){
						String  updata_description = update.getVersionDescript();
						Dialog dialog = new AlertDialog.Builder(getActivity())
						.setTitle(R.string.upgrade_title)
						.setMessage(updata_description)
						.setPositiveButton(R.string.upgrade_confirm,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(Intent.ACTION_VIEW);
										// Only a URL starting with "http" is opened. Otherwise the
										// tap just closes the dialog.
										if(update.getUrl().startsWith("http")){
											intent.setData(Uri.parse(update.getUrl()));
											getActivity().startActivity(intent);
										}
									}
								})
						.setNegativeButton(
								R.string.upgrade_cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// 取消下载
									}
								}).create();// 创建
						// When the force flag is "1", taps outside the dialog are ignored. For any
						// other value, an outside tap dismisses it.
						dialog.setCanceledOnTouchOutside(!"1".equals(update.getIsForceUpgrade()));// 强制升级时点击外部不消失
						dialog.show();
					}
				}
			break;
			default:
				
				break;
		}
	}
}
