/*
 * Response envelope pairing a Message and a code string with a list of SupplierListAccount records
 * in businessObj. It declares these fields itself instead of extending BaseResponse, and page here
 * is a plain String rather than a page object.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;
import java.util.List;

public class SupplierListAccountResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	private Message message;
	private String page;
	private String code;
	/**
	 * The list is held by reference, so a null list and an empty list are separate states that
	 * readers must each handle.
	 */
	private List<SupplierListAccount> businessObj;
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
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public List<SupplierListAccount> getBusinessObj() {
		return businessObj;
	}
	public void setBusinessObj(List<SupplierListAccount> businessObj) {
		this.businessObj = businessObj;
	}
	@Override
	public String toString() {
		return "SupplierListAccountResponse [message=" + message + ", page="
				+ page + ", code=" + code + ", businessObj=" + businessObj
				+ "]";
	}
	
}
