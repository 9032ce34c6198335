/*
 * getLocation chooses a provider, asks for a single fix and arms a timeout on this instance's
 * main-thread handler. The first fix cancels that timeout and goes to geocode, which looks up the
 * address on a new thread and posts the Session update and the callback back to the main thread.
 * getInstance builds a new object on every call, so each request has its own handler, and clearing
 * it touches only that request.
 */
package com.lanvaro.cloud.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.duoduo.utils.LogUtils;
import com.lanvaro.cloud.http.ApiRequestListener;
import com.lanvaro.cloud.http.AppApi;
import com.lanvaro.cloud.http.Session;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位：从系统 LocationManager 取一次位置，用 Geocoder 得到城市和街道，写入 Session 后在主线程回调
 * onSuccess(LOCATION)；没有位置或城市时回调 onError(LOCATION)
 */
public class LocationUtils {

	/** 等待位置的最长时间 */
	private static final long TIMEOUT = 30 * 1000;

	private Context mContext;
	/**
	 * Bound to the main looper, so success and error callbacks always run on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private LocationUtils(Context context) {
		// The application context is kept because the instance can live for up to 30 s and through
		// the geocoding thread.
		mContext = context.getApplicationContext();
	}

	public static LocationUtils getInstance(Context context) {
		return new LocationUtils(context);
	}

	public void getLocation(final ApiRequestListener listener) {
		final LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		String provider = null;
		// The network provider is preferred when both are on. With neither on, the error is
		// reported without asking for a fix.
		if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			provider = LocationManager.NETWORK_PROVIDER;
		} else if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			provider = LocationManager.GPS_PROVIDER;
		}
		final Runnable error = new Runnable() {

			@Override
			public void run() {
				listener.onError(AppApi.Action.LOCATION, null);
			}
		};
		if (provider == null) {
			// Posted rather than called, so onError arrives after getLocation returns, the same as
			// every other outcome.
			mHandler.post(error);
			return;
		}
		final LocationListener locationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				// Clears the pending timeout so it cannot report an error after a fix has arrived.
				mHandler.removeCallbacksAndMessages(null);
				geocode(location, listener);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		try {
			// Throws SecurityException when the location permission is missing. That case is
			// reported the same way as having no provider.
			manager.requestSingleUpdate(provider, locationListener, Looper.getMainLooper());
		} catch (SecurityException e) {
			mHandler.post(error);
			return;
		}
		// 超时仍无位置时放弃
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Cancels the outstanding single update, so a late fix cannot start geocoding
				// after the error has been given.
				manager.removeUpdates(locationListener);
				error.run();
			}
		}, TIMEOUT);
	}

	/**
	 * Geocoder 可能联网，在后台线程查询，结果回到主线程
	 */
	private void geocode(final Location location, final ApiRequestListener listener) {
		new Thread() {

			@Override
			public void run() {
				Address address = null;
				try {
					// Asks for at most one address. Locale.CHINA sets the language of the returned
					// names.
					List<Address> list = new Geocoder(mContext, Locale.CHINA).getFromLocation(
							location.getLatitude(), location.getLongitude(), 1);
					// An empty list or a failed lookup leaves address null, which becomes onError
					// below.
					if (list != null && !list.isEmpty()) {
						address = list.get(0);
					}
				} catch (IOException e) {
					LogUtils.e("geocode: " + e);
				}
				// Copied into a final local because address is reassigned above and the posted
				// runnable can only capture final values.
				final Address result = address;
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						Session session = Session.get(mContext);
						// The coordinates are saved even when geocoding fails, so Session always
						// holds the latest fix.
						session.setLat(location.getLatitude());
						session.setLng(location.getLongitude());
						// Only a non-empty locality counts as success. Otherwise the city and
						// address keep their earlier values.
						if (result == null || TextUtils.isEmpty(result.getLocality())) {
							listener.onError(AppApi.Action.LOCATION, null);
							return;
						}
						session.setCityName(result.getLocality());
						// getAddressLine returns null when the address has no line at that index.
						session.setAddressName(result.getAddressLine(0));
						listener.onSuccess(AppApi.Action.LOCATION, location);
					}
				});
			}
		}.start();
	}
}
