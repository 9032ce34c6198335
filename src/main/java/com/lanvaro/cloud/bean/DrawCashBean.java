/*
 * Pairs a String code with an InfoMsg detail object; unlike MerchantModifyResponse, the code here
 * is text, not an int.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;

/**
 * 提现信息
 * @ClassName: DrawCashBean
 */
public class DrawCashBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	private InfoMsg info;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public InfoMsg getInfo() {
		return info;
	}

	public void setInfo(InfoMsg info) {
		this.info = info;
	}
}
