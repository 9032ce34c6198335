/*
 * Holds the address and phone shown under a nearby merchant entry.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;

/**
 * Title: 周边商家子项（地址、电话）
 * @Package com.lanvaro.cloud.bean 
 */
public class ArroundListChild implements Serializable {

	/**
	 * Fixed so serialized instances stay compatible while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String address;  //地址
	private String phone;  //电话

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
