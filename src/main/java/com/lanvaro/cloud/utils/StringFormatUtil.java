/*
 * Turns amount, distance and sales strings into display text.
 */
package com.lanvaro.cloud.utils;

import android.text.TextUtils;

/**
 * 字符串格式化工具
 */
public class StringFormatUtil {

	/**
	 * 金额的整数部分每三位加一个逗号，如 "1234567" 得 "1,234,567"
	 */
	public static String getMoney(String money) {
		StringBuilder sb = new StringBuilder(money);
		// A leading minus is skipped, so no comma lands right after it.
		int start = money.startsWith("-") ? 1 : 0;
		// Walks from the right in steps of three and stops above start. For "-123456" (length 7,
		// start 1), a comma goes in at 4 only, giving "-123,456".
		for (int i = sb.length() - 3; i > start; i -= 3) {
			sb.insert(i, ',');
		}
		return sb.toString();
	}

	/**
	 * @param distance 距离，米为单位
	 * @return 不到 1000 米显示 "850m"，否则 "1.2km"；无法解析时为空串
	 */
	public static String getDistanceStr(String distance) {
		if (TextUtils.isEmpty(distance)) {
			return "";
		}
		double meters;
		try {
			meters = Double.parseDouble(distance);
		} catch (NumberFormatException e) {
			return "";
		}
		if (meters < 1000) {
			// Rounds to whole metres, so 849.6 gives "850m".
			return Math.round(meters) + "m";
		}
		// Keeps one decimal, so 1234 gives "1.2km".
		return String.format("%.1fkm", meters / 1000);
	}

	/**
	 * @param money 销售额
	 * @param format 含一个 %s 的格式，如 sales_format_day
	 * @return 没有销售额时按 0 显示
	 */
	public static String getSales(String money, String format) {
		// format must take exactly one string argument.
		return String.format(format, TextUtils.isEmpty(money) ? "0" : money);
	}
}
