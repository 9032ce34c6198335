/*
 * Serializable form data for paying a contract withdrawal to a bank account: supplier id, contact
 * mobile, bank branch and account, amount, contract number and serial numbers. Setters store
 * values unchecked, so any format or range checks must happen outside this object.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;

/**
 * 合同订阅银行卡付款信息
 * @ClassName: DeliveryCash
 */
public class DeliveryCash implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long spId;
	private String mobile;  //联系人手机号码    手动输入
	private String bankId;  //开户网点   手动输入
	private String bankNum;  //银行账号  手动输入
	/**
	 * Amount held as text, not a number, so it reaches callers exactly as entered.
	 */
	private String money;  //提现金额  直接
	/**
	 * Boxed Integer: besides 0 and 1 it can also be null or any other int, since the setter checks
	 * nothing.
	 */
	private Integer bankType; // 0为拉手支付宝  1为用户支付宝     手动输入
	private String htNumber;  //合同号    合同号直接返回
	private String bank;  //拉手供应商银行流水号
	/**
	 * Also boxed, so null is possible when the source is never set.
	 */
	private Integer source;  //用户端0 销售端1
	private String bankArea;	//所属银行	手动输入
	
	private String orderSerialNumber;  //订单流水号

	public Long getSpId() {
		return spId;
	}

	public void setSpId(Long spId) {
		this.spId = spId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getBankId() {
		return bankId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public String getBankNum() {
		return bankNum;
	}

	public void setBankNum(String bankNum) {
		this.bankNum = bankNum;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public Integer getBankType() {
		return bankType;
	}

	public void setBankType(Integer bankType) {
		this.bankType = bankType;
	}

	public String getBankArea() {
		return bankArea;
	}

	public void setBankArea(String bankArea) {
		this.bankArea = bankArea;
	}

	public String getHtNumber() {
		return htNumber;
	}

	public void setHtNumber(String htNumber) {
		this.htNumber = htNumber;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public Integer getSource() {
		return source;
	}

	public void setSource(Integer source) {
		this.source = source;
	}

	public String getOrderSerialNumber() {
		return orderSerialNumber;
	}

	public void setOrderSerialNumber(String orderSerialNumber) {
		this.orderSerialNumber = orderSerialNumber;
	}

	/**
	 * Output begins with SupplierListAccount and includes the account number and mobile in clear
	 * text.
	 */
	@Override
	public String toString() {
		return "SupplierListAccount [spId=" + spId + ", mobile=" + mobile
				+ ", bankId=" + bankId + ", bankNum=" + bankNum + ", money="
				+ money + ", bankType=" + bankType + ", bankArea=" + bankArea
				+ ", htNumber=" + htNumber + ", bank=" + bank + ", source="
				+ source + ", orderSerialNumber=" + orderSerialNumber + "]";
	}
	
	
}
