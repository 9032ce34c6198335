/*
 * Response envelope with its own message, code, a VisitPage and a String payload, declared
 * directly rather than inherited from BaseResponse. Its accessors only store and return values.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;

public class VisitResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	private Message message;
	/**
	 * Here page is a typed VisitPage object, while businessObj is plain text.
	 */
	private VisitPage page;
	private String code;
	private String businessObj;
	public Message getMessage() {
		return message;
	}
	public void setMessage(Message message) {
		this.message = message;
	}
	public VisitPage getPage() {
		return page;
	}
	public void setPage(VisitPage page) {
		this.page = page;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getBusinessObj() {
		return businessObj;
	}
	public void setBusinessObj(String businessObj) {
		this.businessObj = businessObj;
	}
	@Override
	public String toString() {
		return "BacklogTest [message=" + message + ", page=" + page + ", code="
				+ code + ", businessObj=" + businessObj + "]";
	}
}
