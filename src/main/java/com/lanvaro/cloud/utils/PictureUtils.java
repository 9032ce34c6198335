/*
 * Shows images in ImageViews through the shared Universal Image Loader, with one process-wide
 * instance whose display options cache in memory and on disk. The loader is initialised lazily
 * with default settings on the first display, unless something else initialised it earlier.
 */
package com.lanvaro.cloud.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片显示工具
 */
public class PictureUtils {

	/**
	 * Created once per process by getInstance. Later calls ignore the context they pass.
	 */
	private static PictureUtils mInstance;

	private Context mContext;

	private DisplayImageOptions mOptions;

	private PictureUtils(Context context) {
		// Holds the application context so that the singleton keeps no activity alive.
		mContext = context.getApplicationContext();
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	public static synchronized PictureUtils getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PictureUtils(context);
		}
		return mInstance;
	}

	/**
	 * 在 imageView 里显示 uri（http://、file://…）的图片，后台加载
	 */
	public void display(ImageView imageView, String uri) {
		// Initialising only when it has not been done leaves any configuration set elsewhere in
		// place.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(mContext).build());
		}
		ImageLoader.getInstance().displayImage(uri, imageView, mOptions);
	}
}
