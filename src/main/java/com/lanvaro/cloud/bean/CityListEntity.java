/*
 * Extends BaseResponse with businessObj as a list of CityProvince entries; the list reference is
 * stored and returned as is, with no copy or null check.
 */
package com.lanvaro.cloud.bean;

import java.util.List;

/**
 * Title: 城市列表的实体类  
 * @Package com.lanvaro.cloud.bean 
 */
public class CityListEntity extends BaseResponse {

	private static final long serialVersionUID = 1L;
	private List<CityProvince > businessObj;

	public List<CityProvince> getBusinessObj() {
		return businessObj;
	}

	public void setBusinessObj(List<CityProvince> businessObj) {
		this.businessObj = businessObj;
	}
}
