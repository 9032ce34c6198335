/*
 * Extends BaseResponse with one NearbyShopPage page, stored and returned by reference through its
 * getter and setter.
 */
package com.lanvaro.cloud.bean;

/**
 * Title: 周边的类  
 * @Package com.lanvaro.cloud.bean 
 */
public class ArroundEntity extends BaseResponse{
	private static final long serialVersionUID = 1L;
	private NearbyShopPage page;

	public NearbyShopPage getPage() {
		return page;
	}

	public void setPage(NearbyShopPage page) {
		this.page = page;
	}
	
}
