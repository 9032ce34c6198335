/*
 * Links each group-buying site's display name to its mobile host and its deal-page address prefix.
 * Both lookups find the site by display name. isClickable then compares a link's host with that
 * site's host.
 */
package com.lanvaro.cloud.utils;

import android.net.Uri;

/**
 * 各团购网站的团购详情地址
 */
public enum WebSiteUrl {

	LASHOU("拉手网", "m.lashou.example", "http://m.lashou.example/deal/view.php?id="),
	MEITUAN("美团网", "m.meituan.example", "http://m.meituan.example/deal/"),
	NUOMI("糯米网", "m.nuomi.example", "http://m.nuomi.example/deal/view?id="),
	DIANPING("大众点评团", "m.dianping.example", "http://m.dianping.example/tuan/deal/"),
	WOWO("窝窝团", "m.wowo.example", "http://m.wowo.example/deal/");

	private final String website;
	private final String host;
	private final String url;

	private WebSiteUrl(String website, String host, String url) {
		this.website = website;
		this.host = host;
		this.url = url;
	}

	/**
	 * Linear search by exact name. An unknown or null name gives null.
	 */
	private static WebSiteUrl of(String website) {
		for (WebSiteUrl site : values()) {
			if (site.website.equals(website)) {
				return site;
			}
		}
		return null;
	}

	/**
	 * @param website 网站名称，如 "美团网"
	 * @return 团购详情地址的前半部分，后接团购 id；未知网站为空串
	 */
	public static String valuesOf(String website) {
		WebSiteUrl site = of(website);
		return site == null ? "" : site.url;
	}

	/**
	 * 只允许在该团购网站内跳转
	 */
	public static boolean isClickable(String url, String website) {
		WebSiteUrl site = of(website);
		// The host must match exactly, so a subdomain, or a relative link whose parsed host is
		// null, is refused.
		return site != null && url != null && site.host.equals(Uri.parse(url).getHost());
	}
}
