/*
 * Maps a contract status code to its display label. Every code outside the listed ones gets one
 * shared label.
 */
package com.lanvaro.cloud.utils;

/**
 * 待办合同状态的显示文字
 */
public class StatusUtils {

	/**
	 * 合同状态码转文字；-1、1、2、6 待处理，3、5 已通过，4、7、8 未通过，其他为未知
	 */
	public static String StatusOf(Short status) {
		// Switching on the boxed Short unboxes it, so a null status throws NullPointerException.
		switch (status) {
		case -1:
			return "待提交";
		case 1:
			return "待审核";
		case 2:
			return "审核中";
		case 3:
			return "审核通过";
		case 4:
			return "审核驳回";
		case 5:
			return "已生效";
		case 6:
			return "待商家确认";
		case 7:
			return "已作废";
		case 8:
			return "已过期";
		default:
			return "未知状态";
		}
	}
}
