/*
 * Holds one statistics snapshot of a partner's sales ranking at two scopes, group and nationwide,
 * each with a sales total, a rank and a change in rank. The class has only getters and setters, so
 * values are set by callers and read back unchanged. toString prints every field for logging.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;

public class RankBean implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * The date is kept as a String, so no date format is checked here, and whatever text the
	 * caller supplies is stored and printed as is.
	 */
	private String statDate;
	private double groupSales;  //集团合伙人销售的总额度
	private int groupRank;  //集团合伙人排名
	private int groupChange;  //比上一个时间排名增加或减少的
	/**
	 * Both sales totals are double, so they carry binary floating-point rounding; for example, 0.1
	 * + 0.2 is stored as 0.30000000000000004.
	 */
	private double nationSales;//全国合伙人总销售额度
	private int nationRank;//全国合伙人排名
	/**
	 * This is the nationwide counterpart of groupChange, stored as a plain int with no sign or
	 * range enforced here.
	 */
	private int nationChange;
	private int nationSellerCount;//全国合伙人数
	public String getStatDate() {
		return statDate;
	}
	public void setStatDate(String statDate) {
		this.statDate = statDate;
	}
	public double getGroupSales() {
		return groupSales;
	}
	public void setGroupSales(double groupSales) {
		this.groupSales = groupSales;
	}
	public int getGroupRank() {
		return groupRank;
	}
	public void setGroupRank(int groupRank) {
		this.groupRank = groupRank;
	}
	public int getGroupChange() {
		return groupChange;
	}
	public void setGroupChange(int groupChange) {
		this.groupChange = groupChange;
	}
	public double getNationSales() {
		return nationSales;
	}
	public void setNationSales(double nationSales) {
		this.nationSales = nationSales;
	}
	public int getNationRank() {
		return nationRank;
	}
	public void setNationRank(int nationRank) {
		this.nationRank = nationRank;
	}
	public int getNationChange() {
		return nationChange;
	}
	public void setNationChange(int nationChange) {
		this.nationChange = nationChange;
	}
	public int getNationSellerCount() {
		return nationSellerCount;
	}
	public void setNationSellerCount(int nationSellerCount) {
		this.nationSellerCount = nationSellerCount;
	}
	@Override
	public String toString() {
		return "RankBean [statDate=" + statDate + ", groupSales=" + groupSales
				+ ", groupRank=" + groupRank + ", groupChange=" + groupChange
				+ ", nationSales=" + nationSales + ", nationRank=" + nationRank
				+ ", nationChange=" + nationChange + ", nationSellerCount="
				+ nationSellerCount + "]";
	}
	
}
