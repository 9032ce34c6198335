/*
 * Holds one bank account attached to a supplier account, as a Serializable bean.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;

/**
 * 供应商账户的银行信息
 * @ClassName: BankList
 */
public class BankList implements Serializable {

	private static final long serialVersionUID = 1L;
	private String bank;  //银行类别
	private String bankAccountName;  //户名
	private String bankAccountNumber;  //账号
	private String bankName;  //开户行
	private String bankArea;  //所属地区
	/**
	 * Unlike the string fields, this is a primitive, so it reads 0 when absent.
	 */
	private int payeeType;  //收款人类型

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getBankAccountName() {
		return bankAccountName;
	}

	public void setBankAccountName(String bankAccountName) {
		this.bankAccountName = bankAccountName;
	}

	public String getBankAccountNumber() {
		return bankAccountNumber;
	}

	public void setBankAccountNumber(String bankAccountNumber) {
		this.bankAccountNumber = bankAccountNumber;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankArea() {
		return bankArea;
	}

	public void setBankArea(String bankArea) {
		this.bankArea = bankArea;
	}

	public int getPayeeType() {
		return payeeType;
	}

	public void setPayeeType(int payeeType) {
		this.payeeType = payeeType;
	}
}
