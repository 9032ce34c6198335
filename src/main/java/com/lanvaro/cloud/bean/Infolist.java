/*
 * Serializable entry that groups bank_list and orderData lists with an order number, contract
 * number and amount, all strings apart from the lists.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 信息
 * @ClassName: Infolist
 */
public class Infolist implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Field names equal their element type names; Java keeps types and variables in separate
	 * namespaces, so bank_list and orderData are types in the generic argument and fields in
	 * expressions.
	 */
	private List<bank_list> bank_list;
	private List<orderData> orderData;
	private String orderNumber;
	private String htnumber;
	private String money;
	public List<bank_list> getBank_list() {
		return bank_list;
	}
	public void setBank_list(List<bank_list> bank_list) {
		this.bank_list = bank_list;
	}
	public List<orderData> getOrderData() {
		return orderData;
	}
	public void setOrderData(List<orderData> orderData) {
		this.orderData = orderData;
	}
	public String getOrderNumber() {
		return orderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public String getHtnumber() {
		return htnumber;
	}
	public void setHtnumber(String htnumber) {
		this.htnumber = htnumber;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
}
