/*
 * Carries only an address and phone pair, the same two contact details that Supplier holds as
 * address and contactorPhone.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;

/**
 * 供应商列表子项（地址、电话）
 * @ClassName: SupplierListChild
 */
public class SupplierListChild implements Serializable {

	private static final long serialVersionUID = 1L;
	private String address;  //地址
	private String phone;  //联系电话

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
