/*
 * Plain holder for a failed reply; toString yields message, so the object can be shown directly as
 * text.
 */
package com.lanvaro.cloud.http;

/**
 * 服务器返回的错误信息：code 不为 200 时的 code、message 和原始 json
 */
public class ResponseErrorMessage {

	private int code;
	private String message = "";
	/**
	 * Raw reply text, kept alongside the parsed code and message.
	 */
	private String json;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	@Override
	public String toString() {
		return message;
	}
}
