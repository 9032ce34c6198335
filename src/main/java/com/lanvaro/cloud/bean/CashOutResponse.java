/*
 * Serializable response holder with the same message, BacklogPage page and String code layout as
 * BacklogResponse, but whose businessObj is a typed CashOut object instead of text.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;

/**
 * 合同待办列表集合基本类
 * @ClassName: CashOutResponse
 */
public class CashOutResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private Message message;
	private BacklogPage page;
	private String code;
	private CashOut businessObj;
	public Message getMessage() {
		return message;
	}
	public void setMessage(Message message) {
		this.message = message;
	}
	public BacklogPage getPage() {
		return page;
	}
	public void setPage(BacklogPage page) {
		this.page = page;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public CashOut getBusinessObj() {
		return businessObj;
	}
	public void setBusinessObj(CashOut businessObj) {
		this.businessObj = businessObj;
	}
	/**
	 * Shares the BacklogTest label with BacklogResponse, so the two types cannot be told apart
	 * from this string alone.
	 */
	@Override
	public String toString() {
		return "BacklogTest [message=" + message + ", page=" + page + ", code="
				+ code + ", businessObj=" + businessObj + "]";
	}
	
	
}
