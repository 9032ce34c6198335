/*
 * Parses JSON into a generic target type with one shared Jackson mapper, turning any parse failure
 * into null.
 */
package com.lanvaro.cloud.utils;

import java.io.IOException;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * json 工具（Jackson）
 */
public class JsonUtil {

	/**
	 * Built once and reused for every call. Fields the target type lacks are skipped instead of
	 * failing the parse.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper().configure(
			DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/**
	 * @return json 转成的对象，解析失败时为 null
	 */
	public static <T> T json2GenericObject(String json, TypeReference<T> type) {
		try {
			return MAPPER.readValue(json, type);
		} catch (IOException e) {
			// Every IOException, including malformed JSON, ends here, so callers must check for
			// null.
			return null;
		}
	}
}
