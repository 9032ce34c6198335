package com.lanvaro.cloud.utils;

/**
 * 字符串格式化工具
 */
public class StringFormatUtil {

	/**
	 * 金额的整数部分每三位加一个逗号，如 "1234567" 得 "1,234,567"
	 */
	public static String getMoney(String money) {
		StringBuilder sb = new StringBuilder(money);
		int start = money.startsWith("-") ? 1 : 0;
		for (int i = sb.length() - 3; i > start; i -= 3) {
			sb.insert(i, ',');
		}
		return sb.toString();
	}
}
