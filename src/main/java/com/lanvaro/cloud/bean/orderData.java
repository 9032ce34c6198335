/*
 * Holds one order's serial number, item number and credit amount as strings, with plain accessors
 * and a toString for logging.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;

public class orderData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String orderSerialNumber;
	private String itemNumber;
	/**
	 * The credit amount is text, so converting it to a number, and handling empty or malformed
	 * values, falls to the caller, and no rounding happens here.
	 */
	private String amountOfCredit;
	public String getOrderSerialNumber() {
		return orderSerialNumber;
	}
	public void setOrderSerialNumber(String orderSerialNumber) {
		this.orderSerialNumber = orderSerialNumber;
	}
	public String getItemNumber() {
		return itemNumber;
	}
	public void setItemNumber(String itemNumber) {
		this.itemNumber = itemNumber;
	}
	public String getAmountOfCredit() {
		return amountOfCredit;
	}
	public void setAmountOfCredit(String amountOfCredit) {
		this.amountOfCredit = amountOfCredit;
	}
	@Override
	public String toString() {
		return "bank_list [orderSerialNumber=" + orderSerialNumber
				+ ", itemNumber=" + itemNumber + ", amountOfCredit="
				+ amountOfCredit + "]";
	}
	
	

}
