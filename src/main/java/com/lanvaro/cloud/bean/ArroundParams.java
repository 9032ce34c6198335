/*
 * Carries the nearby-merchant query: location, city, paging, sort order and the category, area and
 * name filters. It is Serializable so it can be passed in intents or bundles.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;

/**
 * Title: 周边商家查询参数
 * @Package com.lanvaro.cloud.bean 
 */
public class ArroundParams implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Coordinates default to 0 when never set.
	 */
	private double latitude;  //纬度
	private double longitude;  //经度
	private String cityName;  //城市名称
	/**
	 * Paging values default to 0 unless the caller sets them.
	 */
	private int pageNo;
	private int pageSize;
	/**
	 * The order is sent as a string code, "0", "1" or "2", not as a number.
	 */
	private String orderBy;  //0 总销量 1 日销量 2 附近
	private String category;  //分类
	private String area;  //区域
	private String shopName;  //商家名称

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
}
