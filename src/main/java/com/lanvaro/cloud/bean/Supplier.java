/*
 * Holds one supplier's list data: contact details, grouping, level, sales owner and several flags.
 * Most fields are Strings, including id and status, while the three flags are boxed Shorts that
 * stay null until set. SupplierPage and RepeatSupplierPage both page over this type.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;

/**
 * 供应商
 * @ClassName: Supplier
 */
public class Supplier implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * A String here, whereas MchtInfo stores the supplier id as an int.
	 */
	private String id;  //供应商id
	private String fullName;  //供应商名称
	private String address;  //地址
	private String contactorName;  //联系人
	/**
	 * Holds the mobile number first, then optionally a comma and a landline; splitting on the
	 * first comma separates the two.
	 */
	private String contactorPhone;  //联系电话  手机[,固话]
	private String businessLicenseid;  //营业执照
	private String groupId;  //组别id
	private String groupName;  //组别名称
	private String level;  //级别
	private String mainPage;  //网址
	private String background;  //背景
	private String feedback;  //反馈
	/**
	 * Kept as text, so compare it against "1" or "2" as strings, not as numbers.
	 */
	private String status;  //1 未签约 2 已签约
	/**
	 * Boxed, so an unset flag can be null; comparing with == 1 unboxes it and throws
	 * NullPointerException when null, so check for null first.
	 */
	private Short isPublic;  //1 公有
	private Short isOnline;  //1 在线
	private Short isNewSp;  //1 新店
	private String ownerUid;  //所属销售
	/**
	 * Modification time kept as text; no format is enforced.
	 */
	private String mtime;  //修改时间
	/**
	 * The field's capitalisation is carried into getDisOpenTIme and setDisOpenTIme, so renaming
	 * one means renaming all three.
	 */
	private String disOpenTIme;  //上线天数

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContactorName() {
		return contactorName;
	}

	public void setContactorName(String contactorName) {
		this.contactorName = contactorName;
	}

	public String getContactorPhone() {
		return contactorPhone;
	}

	public void setContactorPhone(String contactorPhone) {
		this.contactorPhone = contactorPhone;
	}

	public String getBusinessLicenseid() {
		return businessLicenseid;
	}

	public void setBusinessLicenseid(String businessLicenseid) {
		this.businessLicenseid = businessLicenseid;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getMainPage() {
		return mainPage;
	}

	public void setMainPage(String mainPage) {
		this.mainPage = mainPage;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getFeedback() {
		return feedback;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Short getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(Short isPublic) {
		this.isPublic = isPublic;
	}

	public Short getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(Short isOnline) {
		this.isOnline = isOnline;
	}

	public Short getIsNewSp() {
		return isNewSp;
	}

	public void setIsNewSp(Short isNewSp) {
		this.isNewSp = isNewSp;
	}

	public String getOwnerUid() {
		return ownerUid;
	}

	public void setOwnerUid(String ownerUid) {
		this.ownerUid = ownerUid;
	}

	public String getMtime() {
		return mtime;
	}

	public void setMtime(String mtime) {
		this.mtime = mtime;
	}

	public String getDisOpenTIme() {
		return disOpenTIme;
	}

	public void setDisOpenTIme(String disOpenTIme) {
		this.disOpenTIme = disOpenTIme;
	}
}
