/*
 * Carries one supplier's account record: ids, account number, merchant name, contact phones, a
 * cash-out amount, contract numbers and a list of BankList entries. Fields are set and read
 * through accessors with no validation or conversion. toString prints all fields, including the
 * whole bank list.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;
import java.util.List;

public class SupplierListAccount implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * spId and fdId are boxed Integer values, so they can be null when absent, and unboxing them
	 * into an int would then throw NullPointerException.
	 */
	private Integer spId;		//供应商id
	private Integer fdId;
	private String accountNum;
	private String merchantName;			//商户名
	private String spPhone;
	/**
	 * setBanks stores the list by reference and getBanks returns that same list, so changes made
	 * through either reference are seen by both.
	 */
	private List<BankList> banks;
	private String contractNumbers;
	/**
	 * The cash-out amount is a String, so parsing it to a number, and handling empty or malformed
	 * text, is left to the caller.
	 */
	private String cashOutMoney;
	private String remindMobile;
	
	public String getSpPhone() {
		return spPhone;
	}
	public void setSpPhone(String spPhone) {
		this.spPhone = spPhone;
	}
	public String getContractNumbers() {
		return contractNumbers;
	}
	public void setContractNumbers(String contractNumbers) {
		this.contractNumbers = contractNumbers;
	}
	public String getCashOutMoney() {
		return cashOutMoney;
	}
	public void setCashOutMoney(String cashOutMoney) {
		this.cashOutMoney = cashOutMoney;
	}
	public String getRemindMobile() {
		return remindMobile;
	}
	public void setRemindMobile(String remindMobile) {
		this.remindMobile = remindMobile;
	}
	public Integer getSpId() {
		return spId;
	}
	public void setSpId(Integer spId) {
		this.spId = spId;
	}
	public Integer getFdId() {
		return fdId;
	}
	public void setFdId(Integer fdId) {
		this.fdId = fdId;
	}
	public String getAccountNum() {
		return accountNum;
	}
	public void setAccountNum(String accountNum) {
		this.accountNum = accountNum;
	}
	public String getMerchantName() {
		return merchantName;
	}
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
	
	public List<BankList> getBanks() {
		return banks;
	}
	public void setBanks(List<BankList> banks) {
		this.banks = banks;
	}
	@Override
	public String toString() {
		return "SupplierListAccount [spId=" + spId + ", fdId=" + fdId
				+ ", accountNum=" + accountNum + ", merchantName="
				+ merchantName + ", spPhone=" + spPhone + ", banks=" + banks
				+ ", contractNumbers=" + contractNumbers + ", cashOutMoney="
				+ cashOutMoney + ", remindMobile=" + remindMobile + "]";
	}
}
