/*
 * Serialises a request-parameter object to a JSON string with a new Gson on every call.
 */
package com.lanvaro.cloud.utils;

import com.google.gson.Gson;

/**
 * 请求参数工具
 */
public class ParamsUtils {

	/**
	 * @return 参数的 json 字符串
	 */
	public static String getJsonParamsString(Object params) {
		return new Gson().toJson(params);
	}
}
