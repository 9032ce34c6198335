package com.lanvaro.cloud.bean;

import java.io.Serializable;

/**
 * 查询账户余额返回的实体，businessObj 是需要再次解析的 json 字符串
 * @ClassName: ContractMoneyResponseNew
 */
public class ContractMoneyResponseNew implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	private Message message;
	private String businessObj;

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
