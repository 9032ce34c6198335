/*
 * Holds one visit record as Strings: the free-text detail, the visit type, the visit time and the
 * cooperation state.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;

/**
 * 拜访记录
 * @ClassName: Visit
 */
public class Visit implements Serializable {

	private static final long serialVersionUID = 1L;
	private String detail;  //拜访内容
	/**
	 * Stored as text, so compare it with "0" or "1" as strings.
	 */
	private String visitType;  //0 电话拜访 1 到店拜访
	private String visitDate;  //拜访时间
	/**
	 * A text code from "0" to "4"; nothing here checks the range.
	 */
	private String isCooperated;  //0..4

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getVisitType() {
		return visitType;
	}

	public void setVisitType(String visitType) {
		this.visitType = visitType;
	}

	public String getVisitDate() {
		return visitDate;
	}

	public void setVisitDate(String visitDate) {
		this.visitDate = visitDate;
	}

	public String getIsCooperated() {
		return isCooperated;
	}

	public void setIsCooperated(String isCooperated) {
		this.isCooperated = isCooperated;
	}
}
