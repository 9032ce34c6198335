/*
 * Base reply envelope carrying a text code, a Message and a text businessObj;
 * ContractMoneyResponseNew extends it without adding fields.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;

/**
 * Plain reply envelope whose code and businessObj are both Strings. Also built through
 * Jackson, hence the public no-arg constructor.
 */
public class Response implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	private Message message;
	/**
	 * Kept as raw text, so any structured payload must be parsed again by the caller.
	 */
	private String businessObj;

	public Response() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public String getBusinessObj() {
		return businessObj;
	}

	public void setBusinessObj(String businessObj) {
		this.businessObj = businessObj;
	}
}
