/*
 * Reply envelope for an account change, with an int code, a Message and an int business result; it
 * stands apart from Response, whose code and businessObj are Strings.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;

/**
 * 修改商户账户返回的实体
 * @ClassName: MerchantModifyResponse
 */
public class MerchantModifyResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private Message message;
	private int businessObj;  //1 成功 -200 -300 -400

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public int getBusinessObj() {
		return businessObj;
	}

	public void setBusinessObj(int businessObj) {
		this.businessObj = businessObj;
	}
}
