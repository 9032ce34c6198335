/*
 * Groups a supplier's numeric id, its login name, its login and cash-out passwords, and its
 * distribution accounts in one serializable record.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商户信息
 * @ClassName: MchtInfo
 */
public class MchtInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Held as an int here, while Qualification and Supplier keep supplier ids as Strings, so
	 * matching them needs a conversion.
	 */
	private int spId;  //供应商id
	private String name;  //用户名
	private String password;  //密码
	private String txpw;  //提现密码
	/**
	 * Nothing here initialises it, so it stays null until set.
	 */
	private List<MchtBean> mchtList;  //分销账户

	public int getSpId() {
		return spId;
	}

	public void setSpId(int spId) {
		this.spId = spId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getTxpw() {
		return txpw;
	}

	public void setTxpw(String txpw) {
		this.txpw = txpw;
	}

	public List<MchtBean> getMchtList() {
		return mchtList;
	}

	public void setMchtList(List<MchtBean> mchtList) {
		this.mchtList = mchtList;
	}
}
