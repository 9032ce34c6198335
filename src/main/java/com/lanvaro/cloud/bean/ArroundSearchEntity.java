/*
 * Extends BaseResponse with a businessObj that is a list of plain strings; the list is kept by
 * reference, so later changes to it show through the getter.
 */
package com.lanvaro.cloud.bean;

import java.util.List;

/**
 * Title: 商家  
 * @Package com.lanvaro.cloud.bean 
 */
public class ArroundSearchEntity extends BaseResponse{

	private static final long serialVersionUID = 1L;
	private List<String> businessObj ;
	public List<String> getBusinessObj() {
		return businessObj;
	}
	public void setBusinessObj(List<String> businessObj) {
		this.businessObj = businessObj;
	}
	
}
