/*
 * Serializable response holder for the contract to-do list: a Message, a BacklogPage, a String
 * code and a businessObj kept as raw text, each set and read without checks.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;

/**
 * 合同待办列表集合基本类
 * @ClassName: BacklogResponse
 */
public class BacklogResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private Message message;
	private BacklogPage page;
	private String code;
	private String businessObj;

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

	public String getBusinessObj() {
		return businessObj;
	}

	public void setBusinessObj(String businessObj) {
		this.businessObj = businessObj;
	}

	/**
	 * Output begins with the label BacklogTest, not the class name, and embeds the message and
	 * page through their own toString.
	 */
	@Override
	public String toString() {
		return "BacklogTest [message=" + message + ", page=" + page + ", code="
				+ code + ", businessObj=" + businessObj + "]";
	}

}
