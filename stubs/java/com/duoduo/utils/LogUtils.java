// Stand-in for the com.duoduo utility library: logging under one tag through android.util.Log.
package com.duoduo.utils;

import android.util.Log;

public class LogUtils {

	private static final String TAG = "LogUtils";

	private LogUtils() {
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
