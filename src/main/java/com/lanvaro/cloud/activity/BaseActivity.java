/*
 * A base for the app's activities. onCreate takes the shared Session, marks it running and gets
 * the PictureUtils instance. Subclasses opt in to close broadcasts by calling the register
 * methods, and a later send of the matching action finishes every registered activity that is
 * still alive. onDestroy unregisters whichever receivers were registered and dismisses the lazily
 * built progress dialog.
 */
package com.lanvaro.cloud.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lanvaro.cloud.R;
import com.lanvaro.cloud.http.Session;
import com.lanvaro.cloud.utils.PictureUtils;

/**
 * 继承 FragmentActivity， 基类 Activity
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Stays null until registBroadcast runs; onDestroy uses null to skip unregistering.
	 */
	protected CloseActivityReceiver mCloseActivityReceiver;
	protected CloseAllActivityReceiver mCloseAllActivityReceiver;

	private static final String CLOSE_ACTIVITY = "com.lashou.backend.close";// 关闭一个 Activity
																			// 的广播
																			// Action

	private static final String CLOSE_ALL_ACTIVITY = "com.lashou.backend.closeall";// 关闭所有
																					// Activity
																					// 的广播
																					// Action

	protected PictureUtils mPictureUtils;

	/**
	 * Set in onCreate and reachable from subclasses in this package, for example for the city id
	 * and name.
	 */
	Session session;

	ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		session = Session.get(this);
		session.setRunning(true);
		initBitmapUtils();
	}

	/**
	 * 注册关闭 Activity 广播
	 */
	public void registBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(CLOSE_ACTIVITY);
		mCloseActivityReceiver = new CloseActivityReceiver();
		registerReceiver(mCloseActivityReceiver, filter);
	}

	/**
	 * 注册广播关闭所有 Activity
	 */
	public void registAllBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(CLOSE_ALL_ACTIVITY);
		mCloseAllActivityReceiver = new CloseAllActivityReceiver();
		registerReceiver(mCloseAllActivityReceiver, filter);
	}

	/**
	 * 添加发送关闭 Activity 广播 Action
	 */
	public void sendBroadcast() {
		Intent intent = new Intent();
		intent.setAction(CLOSE_ACTIVITY);
		// This calls the framework's sendBroadcast(Intent) overload, not the no-argument method it
		// sits in, so there is no recursion.
		sendBroadcast(intent);
	}

	/**
	 * 添加发送广播关闭所有 Activity 广播 Action
	 */
	public void sendAllBroadcast() {
		Intent intent = new Intent();
		intent.setAction(CLOSE_ALL_ACTIVITY);
		sendBroadcast(intent);
	}

	/**
	 * 初始化 PictureUtils
	 */
	private void initBitmapUtils() {
		mPictureUtils = PictureUtils.getInstance(this);
	}

	protected ProgressDialog showProgressDialog() {
		// The dialog is built once on first use and reused on later calls; each call shows it
		// again.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setTitle(R.string.waiting);
			mProgressDialog.setMessage(getString(R.string.loading));
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(true);
		}
		mProgressDialog.show();
		return mProgressDialog;
	}

	protected void hideProgressDialog() {
		try {
			// hide keeps the dialog object so the next showProgressDialog reuses it; the final
			// dismiss happens in onDestroy.
			mProgressDialog.hide();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each receiver is unregistered only if its register method ran, since unregistering an
		// unregistered receiver throws.
		if (mCloseActivityReceiver != null) {
			unregisterReceiver(mCloseActivityReceiver);
		}

		if (mCloseAllActivityReceiver != null) {
			unregisterReceiver(mCloseAllActivityReceiver);
		}
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 关闭 Activity 的广播
	 */
	class CloseActivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action check ignores any other intent delivered to this receiver.
			if (CLOSE_ACTIVITY.equals(intent.getAction())) {
				finish();
			}
		}
	}

	/**
	 * 关闭所有 Activity 的广播
	 */
	class CloseAllActivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (CLOSE_ALL_ACTIVITY.equals(intent.getAction())) {
				finish();
			}
		}
	}

}
