/*
 * BaseResponse subclass whose payload is a single UpdateVersion carrying the upgrade data, with no
 * equals, hashCode or toString of its own.
 */
package com.lanvaro.cloud.bean;

public class UpdateEntity extends BaseResponse{

	private static final long serialVersionUID = 1L;
	private UpdateVersion businessObj;    //升级 数据

	public UpdateVersion getBusinessObj() {
		return businessObj;
	}

	public void setBusinessObj(UpdateVersion businessObj) {
		this.businessObj = businessObj;
	}

	
}
