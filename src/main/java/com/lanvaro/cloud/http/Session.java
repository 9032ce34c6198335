/*
 * Process-wide session singleton built from the application context, so holding it cannot keep an
 * activity alive. Token, uid and the first flag are read from and written through
 * SharedPreferences with commit, which writes synchronously before returning. Everything else,
 * such as location, city and jsessionid, lives only in memory and is lost when the process ends.
 * configCityId links the city fields by setting cityId from a list using cityName.
 */
package com.lanvaro.cloud.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.lanvaro.cloud.activity.MainActivity;
import com.lanvaro.cloud.bean.CityProvince;

import java.util.List;

/**
 * 会话：token、uid 和引导页标记保存在 SharedPreferences 中，其余只在内存里
 */
public class Session {

	private static final String PREFS_NAME = "session";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_UID = "uid";
	private static final String KEY_FIRST = "first";

	private static Session mInstance;

	private Context mContext;
	private SharedPreferences mPrefs;

	private String versionName;
	private String jsessionid;
	private String login_url;
	private boolean running;
	private String cityName;
	private String cityId;
	private double lat;
	private double lng;
	private String addressName;
	private List<CityProvince> cityList;

	private Session(Context context) {
		mContext = context.getApplicationContext();
		mPrefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// If the package lookup fails, versionName falls back to a constant, so getVersionName
		// never returns null.
		try {
			versionName = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "";
		}
	}

	public static synchronized Session get(Context context) {
		if (mInstance == null) {
			mInstance = new Session(context);
		}
		return mInstance;
	}

	public String getToken() {
		return mPrefs.getString(KEY_TOKEN, "");
	}

	public void setToken(String token) {
		// commit blocks until the value is written, so a token set here is seen by the next
		// getToken, even after a restart.
		mPrefs.edit().putString(KEY_TOKEN, token).commit();
	}

	public String getUid() {
		return mPrefs.getString(KEY_UID, "");
	}

	public void setUid(String uid) {
		mPrefs.edit().putString(KEY_UID, uid).commit();
	}

	/**
	 * 引导页是否已经显示过
	 */
	public boolean isFirst() {
		// False until setFirst(true) has been stored.
		return mPrefs.getBoolean(KEY_FIRST, false);
	}

	public void setFirst(boolean first) {
		mPrefs.edit().putBoolean(KEY_FIRST, first).commit();
	}

	public String getVersionName() {
		return versionName;
	}

	public String getJsessionid() {
		return jsessionid;
	}

	public void setJsessionid(String jsessionid) {
		this.jsessionid = jsessionid;
	}

	public String getLogin_url() {
		return login_url;
	}

	public void setLogin_url(String login_url) {
		this.login_url = login_url;
	}

	public String getDeviceInfo() {
		return MainActivity.getDeviceInfo(mContext);
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/**
	 * Has no setter; configCityId is the only code here that assigns it.
	 */
	public String getCityId() {
		return cityId;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public List<CityProvince> getCityList() {
		return cityList;
	}

	public void setCityList(List<CityProvince> cityList) {
		this.cityList = cityList;
	}

	/**
	 * 在城市列表中查找当前城市，记下它的 id
	 * 
	 * @return 是否找到
	 */
	public boolean configCityId(List<CityProvince> list) {
		// Returns false without touching cityId when either the list or cityName is null, so an id
		// from an earlier match stays.
		if (list == null || cityName == null) {
			return false;
		}
		// The first exact, case-sensitive name match wins: for list [{"1","X"},{"2","Y"}] and
		// cityName "Y", cityId becomes "2" and the method returns true.
		for (CityProvince city : list) {
			if (cityName.equals(city.getName())) {
				cityId = city.getId();
				return true;
			}
		}
		return false;
	}
}
