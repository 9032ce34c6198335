/*
 * Extends BaseResponse with a single NearbyGoods businessObj; the setter stores the given object
 * by reference and the getter returns it unchanged.
 */
package com.lanvaro.cloud.bean;

/**
 * Title: 团购详情 
 * @Package com.lanvaro.cloud.bean 
 */
public class ArroundGoodsEntity extends BaseResponse{

	private static final long serialVersionUID = 1L;
	private NearbyGoods businessObj;

	public NearbyGoods getBusinessObj() {
		return businessObj;
	}

	public void setBusinessObj(NearbyGoods businessObj) {
		this.businessObj = businessObj;
	}
}
