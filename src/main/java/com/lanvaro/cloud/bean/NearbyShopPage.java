/*
 * Binds Page to NearbyShop items and adds no fields.
 */
package com.lanvaro.cloud.bean;

/**
 * Title: 周边商家分页
 * @Package com.lanvaro.cloud.bean 
 */
public class NearbyShopPage extends Page<NearbyShop> {

	private static final long serialVersionUID = 1L;
}
