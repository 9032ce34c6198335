/*
 * Holds one supplier qualification certificate: its owner, type, status, business details,
 * validity range, image path and remark. Every field is a String with no parsing or checks,
 * including spId, the dates and the two time stamps. No format is enforced here, so ordering by
 * date needs parsing first.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;

/**
 * 资质
 * @ClassName: Qualification
 */
public class Qualification implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;  //证件编号
	/**
	 * Text here, though MchtInfo keeps the supplier id as an int.
	 */
	private String spId;  //供应商id
	/**
	 * Stored as text, so a check against the range 1 to 11 must parse it first.
	 */
	private String qualType;  //资质类型 1..11
	private String status;
	private String name;  //名称
	private String address;  //地址
	private String businessScope;  //经营范围
	private String legalRepresentative;  //法定代表人
	/**
	 * Start of validity, paired with validTo; nothing here checks that it comes before validTo.
	 */
	private String validFrom;
	private String validTo;  //有效期至
	private String issueDate;  //签发日期
	private String ctime;
	private String mtime;
	private String authorUid;
	/**
	 * Holds a single image location, unlike ImageInfo, which keeps the remote url and the local
	 * path apart.
	 */
	private String path;  //图片
	private String comment;  //备注

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSpId() {
		return spId;
	}

	public void setSpId(String spId) {
		this.spId = spId;
	}

	public String getQualType() {
		return qualType;
	}

	public void setQualType(String qualType) {
		this.qualType = qualType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBusinessScope() {
		return businessScope;
	}

	public void setBusinessScope(String businessScope) {
		this.businessScope = businessScope;
	}

	public String getLegalRepresentative() {
		return legalRepresentative;
	}

	public void setLegalRepresentative(String legalRepresentative) {
		this.legalRepresentative = legalRepresentative;
	}

	public String getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(String validFrom) {
		this.validFrom = validFrom;
	}

	public String getValidTo() {
		return validTo;
	}

	public void setValidTo(String validTo) {
		this.validTo = validTo;
	}

	public String getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getMtime() {
		return mtime;
	}

	public void setMtime(String mtime) {
		this.mtime = mtime;
	}

	public String getAuthorUid() {
		return authorUid;
	}

	public void setAuthorUid(String authorUid) {
		this.authorUid = authorUid;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
