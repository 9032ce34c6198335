/*
 * Serializable response holder for a merchant query: a Message, a page kept as plain text, an int
 * code and a MchtInfo businessObj.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;

/**
 * 商户查询返回的实体
 * @ClassName: MchtResponse
 */
public class MchtResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private Message message;
	private String page;
	/**
	 * Primitive int, unlike the String code in BacklogResponse, so a missing code reads as 0.
	 */
	private int code;
	private MchtInfo businessObj;
	public Message getMessage() {
		return message;
	}
	public void setMessage(Message message) {
		this.message = message;
	}
	public String getPage() {
		return page;
	}
	public void setPage(String page) {
		this.page = page;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public MchtInfo getBusinessObj() {
		return businessObj;
	}
	public void setBusinessObj(MchtInfo businessObj) {
		this.businessObj = businessObj;
	}
	@Override
	public String toString() {
		return "MchtResponse [message=" + message + ", page=" + page
				+ ", code=" + code + ", businessObj=" + businessObj + "]";
	}
	
	
}
