/*
 * Shows one toast for a failed request, choosing its text by the exception's type.
 */
package com.lanvaro.cloud.utils;

import android.content.Context;

import com.duoduo.utils.ShowMessage;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.exception.NewBackendException;

/**
 * 失败提示
 */
public class NotificationsUtil {

	/**
	 * 服务器拒绝时提示它的消息，其他失败（连不上、超时）提示网络错误
	 */
	public static void ToastReasonForFailure(Context context, Exception e) {
		if (e instanceof NewBackendException) {
			ShowMessage.showToast(context, e.getMessage());
		} else {
			// Every other type lands here, and so does a null e, because instanceof is false for
			// null.
			ShowMessage.showToast(context, context.getString(R.string.network_error_please_check));
		}
	}
}
