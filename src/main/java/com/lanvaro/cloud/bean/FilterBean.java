/*
 * Serializable set of list-filter criteria, all held as Strings: sign, online, supplier, category,
 * owner and supplier-level status plus free search text. equals and hashCode walk the same six
 * status and owner fields in the same order, so any two filters that are equal also hash alike.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;

/**
 * 筛选的实体类
 * @ClassName: FilterBean
 */
public class FilterBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String signStatus;
	private String onlineStatus;  //查询的是否上线
	private String supplierStatus;
	private String categoryStatus;  //类别查询
	private String ownerUid;  //子管理人  电销
	private String supplierLevelStatus;  //供应商级别
	/**
	 * Free search text; it is not compared in equals or hashed in hashCode, so filters that differ
	 * only here are equal.
	 */
	private String searchContent; //供应商搜索内容
	public String getSignStatus() {
		return signStatus;
	}
	public void setSignStatus(String signStatus) {
		this.signStatus = signStatus;
	}
	public String getOnlineStatus() {
		return onlineStatus;
	}
	public void setOnlineStatus(String onlineStatus) {
		this.onlineStatus = onlineStatus;
	}
	public String getSupplierStatus() {
		return supplierStatus;
	}
	public void setSupplierStatus(String supplierStatus) {
		this.supplierStatus = supplierStatus;
	}
	public String getCategoryStatus() {
		return categoryStatus;
	}
	public void setCategoryStatus(String categoryStatus) {
		this.categoryStatus = categoryStatus;
	}
	public String getOwnerUid() {
		return ownerUid;
	}
	public void setOwnerUid(String ownerUid) {
		this.ownerUid = ownerUid;
	}
	public String getSupplierLevelStatus() {
		return supplierLevelStatus;
	}
	public void setSupplierLevelStatus(String supplierLevelStatus) {
		this.supplierLevelStatus = supplierLevelStatus;
	}
	/**
	 * Static accessor for the serialization constant; always returns 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * Folds the six fields in a fixed order with result = 31 * result + fieldHash, a null field
	 * adding 0; int overflow simply wraps. With every field null the result is 31^6 = 887503681.
	 */
	@Override
	public int hashCode() {
		int result = 1;
		result = 31 * result
				+ ((categoryStatus == null) ? 0 : categoryStatus.hashCode());
		result = 31 * result
				+ ((onlineStatus == null) ? 0 : onlineStatus.hashCode());
		result = 31 * result
				+ ((ownerUid == null) ? 0 : ownerUid.hashCode());
		result = 31 * result
				+ ((signStatus == null) ? 0 : signStatus.hashCode());
		result = 31
				* result
				+ ((supplierLevelStatus == null) ? 0 : supplierLevelStatus
						.hashCode());
		// Same null rule as the lines above, written with the test reversed.
		result = 31 * result
				+ ((supplierStatus != null) ? supplierStatus.hashCode() : 0);
		return result;
	}
	/**
	 * Checks identity, null and exact runtime class, then each of the same six fields, treating
	 * two nulls as equal; a subclass instance never equals a FilterBean.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FilterBean other = (FilterBean) obj;
		if (categoryStatus == null) {
			if (other.categoryStatus != null)
				return false;
		} else if (!categoryStatus.equals(other.categoryStatus))
			return false;
		if (onlineStatus == null) {
			if (other.onlineStatus != null)
				return false;
		} else if (!onlineStatus.equals(other.onlineStatus))
			return false;
		if (ownerUid == null) {
			if (other.ownerUid != null)
				return false;
		} else if (!ownerUid.equals(other.ownerUid))
			return false;
		if (signStatus == null) {
			if (other.signStatus != null)
				return false;
		} else if (!signStatus.equals(other.signStatus))
			return false;
		if (supplierLevelStatus == null) {
			if (other.supplierLevelStatus != null)
				return false;
		} else if (!supplierLevelStatus.equals(other.supplierLevelStatus))
			return false;
		if (supplierStatus == null) {
			if (other.supplierStatus != null)
				return false;
		} else if (!supplierStatus.equals(other.supplierStatus))
			return false;
		return true;
	}
	/**
	 * Prints the six status and owner fields, then ends with a fullName label that has no value
	 * after it.
	 */
	@Override
	public String toString() {
		return "FilterBean [signStatus=" + signStatus + ", onlineStatus="
				+ onlineStatus + ", supplierStatus=" + supplierStatus
				+ ", categoryStatus=" + categoryStatus + ", ownerUid="
				+ ownerUid + ", supplierLevelStatus=" + supplierLevelStatus
				+ ", fullName=" + "]";
	}
	public String getSearchContent() {
		return searchContent;
	}
	public void setSearchContent(String searchContent) {
		this.searchContent = searchContent;
	}
	

	
}
