/*
 * Contract for turning org.json values into typed results: objects map to T, and arrays map to a
 * list of NewBackendEntity.
 */
package com.lanvaro.cloud.parser;

import com.lanvaro.cloud.bean.NewBackendEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: Json解析类接口
 */
public interface JsonParser<T> {

	List<NewBackendEntity> parse(JSONArray json) throws JSONException;

	T parse(JSONObject json) throws JSONException;

}
