/*
 * Builds a URL-encoded form body from the JSON of the given parameters, the current time in
 * seconds, the session token and a signature.
 */
package com.lanvaro.cloud.http;

import com.duoduo.utils.AppUtils;
import com.lanvaro.cloud.utils.ParamsUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;

/**
 * 生成请求体：params、time、token 和 sign 组成的表单
 */
public class ApiRequestFactory {

	private static final String ENCODING = "UTF-8";

	/**
	 * sign 为 params + time + API_LASHOU_KEY 的 md5
	 */
	public static Object getRequestEntity(AppApi.Action action, Object params,
			Session session) throws UnsupportedEncodingException {
		String json = ParamsUtils.getJsonParamsString(params);
		// Seconds, not milliseconds: 12345678 ms gives "12345".
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		// The signature hashes the raw JSON before URL encoding, so the receiver must decode
		// params before it can check the signature.
		String body = AppApi.PARAMS + "=" + URLEncoder.encode(json, ENCODING)
				+ "&" + AppApi.TIME + "=" + time
				+ "&" + AppApi.TOKEN + "=" + URLEncoder.encode(session.getToken(), ENCODING)
				+ "&" + AppApi.SIGN + "=" + AppUtils.getMD5(json + time + AppApi.API_LASHOU_KEY);
		StringEntity entity = new StringEntity(body, ENCODING);
		entity.setContentType("application/x-www-form-urlencoded");
		return entity;
	}
}
