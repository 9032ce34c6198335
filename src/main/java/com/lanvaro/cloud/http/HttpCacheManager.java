/*
 * Process-wide singleton that reads cached text from an http folder inside the app's cache
 * directory, one file per key. It returns null for a missing file or any read error.
 */
package com.lanvaro.cloud.http;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 读取应用缓存目录里保存的网络数据
 */
public class HttpCacheManager {

	private static HttpCacheManager mInstance;

	private File mCacheDir;

	/**
	 * The directory is only located here, not created.
	 */
	private HttpCacheManager(Context context) {
		mCacheDir = new File(context.getCacheDir(), "http");
	}

	public static synchronized HttpCacheManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new HttpCacheManager(context);
		}
		return mInstance;
	}

	/**
	 * @return 缓存的内容，没有时为 null
	 */
	public Object loadCacheData(String key) {
		File file = new File(mCacheDir, key);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				// The whole file is read into one array sized by its length, then decoded as
				// UTF-8.
				byte[] data = new byte[(int) file.length()];
				int read = 0;
				while (read < data.length) {
					read += in.read(data, read, data.length - read);
				}
				return new String(data, "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
