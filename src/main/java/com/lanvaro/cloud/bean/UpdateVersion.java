/*
 * Holds the upgrade information described in its field comments: the forced and prompted upgrade
 * flags, the version text, the newest version, the apk address and two image host addresses.
 * Accessors store and return values unchanged, and toString prints every field.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;

public class UpdateVersion implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Both upgrade flags are Strings, not booleans, so callers compare text, and nothing here maps
	 * them to true or false; either flag may also be null.
	 */
	private String isForceUpgrade;   //判断是否要强制升级
	private String isPromptUpgrade;   //是否提示升级
	private String versionDescript;     //版本描述 
	/**
	 * The newest version is text, so any ordering against the installed version falls to the
	 * caller, and plain String comparison would put "10" before "9".
	 */
	private String newestVersion;     //最新版本
	private String url;			//升级apk地址
	private String imageDealHost;		//图片路径
	private String imageCtHost;			//图片约束服务器地址
	public String getImageDealHost() {
		return imageDealHost;
	}
	public void setImageDealHost(String imageDealHost) {
		this.imageDealHost = imageDealHost;
	}
	public String getImageCtHost() {
		return imageCtHost;
	}
	public void setImageCtHost(String imageCtHost) {
		this.imageCtHost = imageCtHost;
	}
	public String getIsForceUpgrade() {
		return isForceUpgrade;
	}
	public void setIsForceUpgrade(String isForceUpgrade) {
		this.isForceUpgrade = isForceUpgrade;
	}
	public String getIsPromptUpgrade() {
		return isPromptUpgrade;
	}
	public void setIsPromptUpgrade(String isPromptUpgrade) {
		this.isPromptUpgrade = isPromptUpgrade;
	}
	public String getVersionDescript() {
		return versionDescript;
	}
	public void setVersionDescript(String versionDescript) {
		this.versionDescript = versionDescript;
	}
	public String getNewestVersion() {
		return newestVersion;
	}
	public void setNewestVersion(String newestVersion) {
		this.newestVersion = newestVersion;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	@Override
	public String toString() {
		return "UpdateVersion [isForceUpgrade=" + isForceUpgrade
				+ ", isPromptUpgrade=" + isPromptUpgrade
				+ ", versionDescript=" + versionDescript + ", newestVersion="
				+ newestVersion + ", url=" + url + ", imageDealHost="
				+ imageDealHost + ", imageCtHost=" + imageCtHost + "]";
	}
	
}
