/*
 * Describes one distribution account: its numeric id, name, login credentials, POS number and
 * phone. MchtInfo keeps a list of these under one supplier.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;

/**
 * 分销账户
 * @ClassName: MchtBean
 */
public class MchtBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * A primitive int, so an unset id reads as 0 rather than null.
	 */
	private int fdId;
	private String fdName;
	private String loginName;  //登录名
	private String password;  //密码
	/**
	 * Kept as text, so any leading zeros in the number survive.
	 */
	private String posNum;  //pos机号
	private String phone;  //电话

	public int getFdId() {
		return fdId;
	}

	public void setFdId(int fdId) {
		this.fdId = fdId;
	}

	public String getFdName() {
		return fdName;
	}

	public void setFdName(String fdName) {
		this.fdName = fdName;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPosNum() {
		return posNum;
	}

	public void setPosNum(String posNum) {
		this.posNum = posNum;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
