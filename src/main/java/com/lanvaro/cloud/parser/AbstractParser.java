/*
 * Base for JSON parsers that accept only objects: the array overload always throws a
 * JSONException, and subclasses must implement the object overload.
 */
package com.lanvaro.cloud.parser;

import com.lanvaro.cloud.bean.NewBackendEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractParser<T> implements JsonParser<T> {
	@Override
	public List<NewBackendEntity> parse(JSONArray json) throws JSONException {
		throw new JSONException(
				"Unexpected JSONArray parse type encountered.");
	}

	@Override
	public abstract T parse(JSONObject json) throws JSONException;

}
