// Stand-in for the com.duoduo utility library: network state, click debouncing, MD5, the app's
// storage folder and zipping one file.
package com.duoduo.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

public class AppUtils {

	/** Storage folders known to getPath. */
	public enum StorageFile {
		/** The app's private files folder. */
		file
	}

	private static boolean clicked;
	private static long lastClickTime;

	private AppUtils() {
	}

	@SuppressWarnings("deprecation")
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	@SuppressWarnings("deprecation")
	public static boolean isWifiNetwork(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	@SuppressWarnings("deprecation")
	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * Debounces taps: returns true (ignore this tap) when an accepted tap happened less than
	 * {@code seconds} seconds ago on the SystemClock.elapsedRealtime clock; otherwise records this
	 * tap and returns false. Ignored taps do not extend the window.
	 */
	public static synchronized boolean isFastDoubleClick(int seconds) {
		long now = SystemClock.elapsedRealtime();
		long diff = now - lastClickTime;
		if (clicked && diff >= 0 && diff < seconds * 1000L) {
			return true;
		}
		clicked = true;
		lastClickTime = now;
		return false;
	}

	/** Lower-case hex MD5 of the UTF-8 bytes of text; null for null. */
	public static String getMD5(String text) {
		if (text == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Absolute path of the folder for type, ending with File.separator. */
	public static String getPath(Context context, StorageFile type) {
		File dir = context.getFilesDir();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String path = dir.getAbsolutePath();
		return path.endsWith(File.separator) ? path : path + File.separator;
	}

	/**
	 * Writes dest as a zip holding src (entry named after src) with the given zip comment.
	 * Returns false, leaving no dest behind, when src is missing or anything fails.
	 */
	public static boolean zipFile(File src, File dest, String comment) {
		if (src == null || dest == null || !src.isFile()) {
			return false;
		}
		try {
			ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(dest));
			try {
				if (comment != null) {
					zip.setComment(comment);
				}
				zip.putNextEntry(new ZipEntry(src.getName()));
				InputStream in = new FileInputStream(src);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						zip.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
				zip.closeEntry();
			} finally {
				zip.close();
			}
			return true;
		} catch (Exception e) {
			dest.delete();
			return false;
		}
	}
}
