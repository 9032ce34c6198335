/*
 * Decodes a local image in two passes. The first reads only its size. The second decodes it shrunk
 * by a power-of-two factor, chosen so that both sides stay at least 480 by 800.
 */
package com.lanvaro.cloud.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片压缩工具
 */
public class PictureUtil {

	private static final int REQ_WIDTH = 480;
	private static final int REQ_HEIGHT = 800;

	/**
	 * 按 480x800 缩小解码本地图片
	 */
	public static Bitmap getSmallBitmap(String filePath) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// A bounds-only decode returns no bitmap but fills outWidth and outHeight. The file is
		// opened again below because this stream has been consumed.
		try (InputStream in = new FileInputStream(filePath)) {
			BitmapFactory.decodeStream(in, null, options);
		}
		options.inSampleSize = calculateInSampleSize(options, REQ_WIDTH, REQ_HEIGHT);
		options.inJustDecodeBounds = false;
		try (InputStream in = new FileInputStream(filePath)) {
			return BitmapFactory.decodeStream(in, null, options);
		}
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// Doubles the factor while the halved image still covers both 480 and 800. For 3000x4000:
		// factor 2 gives 1500x2000, factor 4 gives 750x1000, and factor 8 would give 375 wide,
		// under 480, so the result is 4. An unreadable size (outWidth -1) keeps the factor at 1.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
