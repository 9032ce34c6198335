/*
 * Serializable record of one contract to-do item, pairing supplier and product names with
 * contract, contact, sales-owner and deal identifiers. Every field has a plain getter and setter
 * with no checks, so values leave exactly as they were set. Wrapper-typed fields (Long, Short) can
 * be null, while the int and long fields read as 0 until set. No equals or hashCode is defined, so
 * two items compare by identity.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;

public class Backlog implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private int type;
	private String supplierName;
	private String productName;
	private Long contractId;  //合同号
	private String contactorName;  //供应商联系人
	private String confirmMobile;  //供应商联系人手机
	private String confirmEmail;  //供应商联系人email
	private int rejectTimes;  //退回次数
	/**
	 * Nullable Short; this class neither interprets nor validates the status code.
	 */
	private Short status;  //供应商本身合同的状态
	/**
	 * Nullable Long; getMtime returns null when no value was set, so unboxing it into a long
	 * throws a NullPointerException.
	 */
	private Long mtime;
	/**
	 * Primitive long, so an absent owner shows as 0 rather than null.
	 */
	private long ownerUid;  //对应电销编号
	private String ownerCname; //主管销售名称
	private String groupName; //销售团队
	/**
	 * The attachment count is kept as text; callers must parse it before comparing or adding
	 * counts.
	 */
	private String contNum;  //合同附件个数
	private Long changeInfoId;
	private Short prepayType;
	private Short changeInfoType;
	/**
	 * goodsId and dealId are primitives and default to 0 when unset, unlike the nullable
	 * contractId.
	 */
	private long goodsId;
	private long dealId;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public Long getContractId() {
		return contractId;
	}

	public void setContractId(Long contractId) {
		this.contractId = contractId;
	}

	public String getContactorName() {
		return contactorName;
	}

	public void setContactorName(String contactorName) {
		this.contactorName = contactorName;
	}

	public String getConfirmMobile() {
		return confirmMobile;
	}

	public void setConfirmMobile(String confirmMobile) {
		this.confirmMobile = confirmMobile;
	}
 
	public String getConfirmEmail() {
		return confirmEmail;
	}

	public void setConfirmEmail(String confirmEmail) {
		this.confirmEmail = confirmEmail;
	}

	public int getRejectTimes() {
		return rejectTimes;
	}

	public void setRejectTimes(int rejectTimes) {
		this.rejectTimes = rejectTimes;
	}

	public Short getStatus() {
		return status;
	}

	public void setStatus(Short status) {
		this.status = status;
	}

	public Long getMtime() {
		return mtime;
	}

	public void setMtime(Long mtime) {
		this.mtime = mtime;
	}

	public long getOwnerUid() {
		return ownerUid;
	}

	public void setOwnerUid(long ownerUid) {
		this.ownerUid = ownerUid;
	}

	public String getOwnerCname() {
		return ownerCname;
	}

	public void setOwnerCname(String ownerCname) {
		this.ownerCname = ownerCname;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getContNum() {
		return contNum;
	}

	public void setContNum(String contNum) {
		this.contNum = contNum;
	}

	public Long getChangeInfoId() {
		return changeInfoId;
	}

	public void setChangeInfoId(Long changeInfoId) {
		this.changeInfoId = changeInfoId;
	}

	public Short getPrepayType() {
		return prepayType;
	}

	public void setPrepayType(Short prepayType) {
		this.prepayType = prepayType;
	}

	public Short getChangeInfoType() {
		return changeInfoType;
	}

	public void setChangeInfoType(Short changeInfoType) {
		this.changeInfoType = changeInfoType;
	}

	public long getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(long goodsId) {
		this.goodsId = goodsId;
	}

	public long getDealId() {
		return dealId;
	}
	
	public void setDealId(long dealId) {
		this.dealId = dealId;
	}

	/**
	 * Lists all twenty fields in declaration order, including the contact mobile and email, so the
	 * string carries contact data into wherever it is logged.
	 */
	@Override
	public String toString() {
		return "Backlog [id=" + id + ", type=" + type + ", supplierName="
				+ supplierName + ", productName=" + productName
				+ ", contractId=" + contractId + ", contactorName="
				+ contactorName + ", confirmMobile=" + confirmMobile
				+ ", confirmEmail=" + confirmEmail + ", rejectTimes="
				+ rejectTimes + ", status=" + status + ", mtime=" + mtime
				+ ", ownerUid=" + ownerUid + ", ownerCname=" + ownerCname
				+ ", groupName=" + groupName + ", contNum=" + contNum
				+ ", changeInfoId=" + changeInfoId + ", prepayType="
				+ prepayType + ", changeInfoType=" + changeInfoType
				+ ", goodsId=" + goodsId + ", dealId=" + dealId + "]";
	}

}
