/*
 * BaseResponse subclass whose payload is a single String in businessObj, with no extra equality or
 * formatting methods.
 */
package com.lanvaro.cloud.bean;

public class UrlRepEntity extends BaseResponse{

	private static final long serialVersionUID = 1L;
	private String businessObj;

	public String getBusinessObj() {
		return businessObj;
	}

	public void setBusinessObj(String businessObj) {
		this.businessObj = businessObj;
	}
	
}
