/*
 * Serializable pair of a contract number and the amount drawn against it.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;

/**
 * 合同提现钱的信息    提现独立属于某一家供应商
 * @ClassName: ContractMoney
 */
public class ContractMoney implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * A single String even though the name is plural; this class does no splitting.
	 */
	private String contractNumbers;  //合同号
	/**
	 * Amount kept as a String, so no numeric parsing or rounding happens in this class.
	 */
	private String cashOutMoney;  //被提现的金额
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
	@Override
	public String toString() {
		return "ContractMoney [contractNumbers=" + contractNumbers
				+ ", cashOutMoney=" + cashOutMoney + "]";
	}
	
}
