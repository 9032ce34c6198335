package com.lanvaro.cloud.utils;

import android.content.Context;

/**
 * 图片显示工具
 */
public class PictureUtils {

	private static PictureUtils mInstance;

	private Context mContext;

	private PictureUtils(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized PictureUtils getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PictureUtils(context);
		}
		return mInstance;
	}
}
