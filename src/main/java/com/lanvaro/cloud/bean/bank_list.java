/*
 * Describes one bank account entry: bank name, area, city, number, info text, a numeric id, a
 * payee type and a status. The fields keep their underscore names, so the accessors are named
 * getBank_info and the like rather than camel case. Values are stored and returned unchanged.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;

public class bank_list implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String bank_info;
	private String bank_area;
	private String bank_city;
	/**
	 * bank_id, payee_type and status are primitive ints, so an unset value reads as 0 rather than
	 * null and cannot be told apart from a real 0.
	 */
	private int bank_id;
	/**
	 * The number is kept as a String, which preserves any leading zeros that a numeric type would
	 * drop.
	 */
	private String bank_num;
	private String bank;   
	private int payee_type;
	private int status;
	
	public String getBank_info() {
		return bank_info;
	}
	public void setBank_info(String bank_info) {
		this.bank_info = bank_info;
	}
	public String getBank_area() {
		return bank_area;
	}
	public void setBank_area(String bank_area) {
		this.bank_area = bank_area;
	}
	public String getBank_city() {
		return bank_city;
	}
	public void setBank_city(String bank_city) {
		this.bank_city = bank_city;
	}
	public int getBank_id() {
		return bank_id;
	}
	public void setBank_id(int bank_id) {
		this.bank_id = bank_id;
	}
	public String getBank_num() {
		return bank_num;
	}
	public void setBank_num(String bank_num) {
		this.bank_num = bank_num;
	}
	
	public int getPayee_type() {
		return payee_type;
	}
	public void setPayee_type(int payee_type) {
		this.payee_type = payee_type;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	public String getBank() {
		return bank;
	}
	public void setBank(String bank) {
		this.bank = bank;
	}
	@Override
	public String toString() {
		return "bank_list [bank_info=" + bank_info + ", bank_area=" + bank_area
				+ ", bank_city=" + bank_city + ", bank_id=" + bank_id
				+ ", bank_num=" + bank_num + ", bank=" + bank
				+ ", status=" + status + "]";
	}
}
