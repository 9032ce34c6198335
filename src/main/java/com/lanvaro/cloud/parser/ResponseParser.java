/*
 * Converts a JSONObject or raw JSON text into a Response through JsonUtil's Jackson-based
 * conversion; null input returns null instead of throwing.
 */
package com.lanvaro.cloud.parser;

import com.lanvaro.cloud.bean.Response;
import com.lanvaro.cloud.utils.JsonUtil;

import org.codehaus.jackson.type.TypeReference;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 响应解析类
 */
public class ResponseParser extends AbstractParser<Response> {

	@Override
	public Response parse(JSONObject json) throws JSONException {
		Response entity = null;
		if (json != null) {
			entity = JsonUtil.json2GenericObject(json.toString(),
					new TypeReference<Response>() {
					});
		}
		return entity;
	}
	/**
	 * This overload skips the JSONObject step, so callers can pass response text directly.
	 */
	public Response parse(String json) throws JSONException {
		Response entity = null;
		if (json != null) {
			entity = JsonUtil.json2GenericObject(json,
					new TypeReference<Response>() {
					});
		}
		return entity;
	}

}
