// Stand-in for the com.duoduo HTTP library: headers and body of one request sent by HttpUtils.
package com.duoduo.http;

import java.io.File;
import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;

public class RequestParams {

	private final List<Map.Entry<String, String>> headers = new ArrayList<Map.Entry<String, String>>();
	private final List<Map.Entry<String, File>> files = new ArrayList<Map.Entry<String, File>>();
	private HttpEntity bodyEntity;

	public RequestParams() {
	}

	/** Adds a header; a name may appear more than once. */
	public void addHeader(String name, String value) {
		headers.add(new SimpleImmutableEntry<String, String>(name, value));
	}

	/** Replaces every header with this name (case-insensitive) by a single one. */
	public void setHeader(String name, String value) {
		Iterator<Map.Entry<String, String>> it = headers.iterator();
		while (it.hasNext()) {
			if (it.next().getKey().equalsIgnoreCase(name)) {
				it.remove();
			}
		}
		addHeader(name, value);
	}

	public void setBodyEntity(HttpEntity entity) {
		this.bodyEntity = entity;
	}

	/** Adds a file part; the request is then sent as multipart/form-data. */
	public void addBodyParameter(String name, File file) {
		files.add(new SimpleImmutableEntry<String, File>(name, file));
	}

	/** For HttpUtils: the headers in the order they were added. */
	public List<Map.Entry<String, String>> getHeaders() {
		return headers;
	}

	/** For HttpUtils. */
	public HttpEntity getBodyEntity() {
		return bodyEntity;
	}

	/** For HttpUtils: the file parts (field name, file) in the order they were added. */
	public List<Map.Entry<String, File>> getFileParams() {
		return files;
	}
}
