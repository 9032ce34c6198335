/*
 * Extends BaseResponse with a single NearbyShop held in businessObj; setter and getter pass the
 * same reference through unchanged.
 */
package com.lanvaro.cloud.bean;

/**
 * Title: 商家的实体类  
 * @Package com.lanvaro.cloud.bean 
 */
public class ArroundShopEntity extends BaseResponse{
	private static final long serialVersionUID = 1L;
	private NearbyShop businessObj;

	public NearbyShop getBusinessObj() {
		return businessObj;
	}

	public void setBusinessObj(NearbyShop businessObj) {
		this.businessObj = businessObj;
	}
}
