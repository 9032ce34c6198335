/*
 * Serializable description of one nearby shop: identity, name and brand, contact, address and
 * area, coordinates, city, category, distance, group-buy price fields, online flag and the shop's
 * list of NearbyGoods. Apart from the boolean isLashou and the goods list, every field is a
 * String, so coordinates, distance and prices reach callers as text and must be parsed before any
 * arithmetic. Setters store values unchecked.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Title: 附近的商家列表  
 * @Package com.lanvaro.cloud.bean 
 */
public class NearbyShop implements Serializable{
	private static final long serialVersionUID = 1L;
	private String id;   //商家id
	private String website;
	private String dealSeller;  //商家名称
	private String shopName; //品牌   当 dealSeller 为空是 显示品牌
	private String shopTel;//商家 电话
	private String shopAddr; //地址
	private String shopArea;//区域
	/**
	 * Longitude and latitude are Strings; a missing value stays null rather than 0.
	 */
	private String shopLong;//经度
	private String shopLat;//纬度
	private String shopTrafficinfo; //交通信息
	private String cityName;//城市名称
	private String createTime;//创建时间
	private String shopCate;//分类
	/**
	 * Read by isLashou(); written by both setIsLashou and setLashou, which do the same thing.
	 */
	private boolean isLashou;//是否是拉手商家
	private String distance ;//距离中心点为多远  米为单位
	
	private String boughtMoney;//团购折扣 (标准和折扣顾客自己算)

	private String boughtAddMoney;//加团购折扣  传入商家id
	private String bought; //原价
	private List<NearbyGoods> goodsList;
	
	/**
	 * Kept as a String rather than a boolean, so its accepted values are not fixed by this class.
	 */
	private String isOnline;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShopTel() {
		return shopTel;
	}

	public void setShopTel(String shopTel) {
		this.shopTel = shopTel;
	}

	public String getShopCate() {
		return shopCate;
	}

	public void setShopCate(String shopCate) {
		this.shopCate = shopCate;
	}

	/**
	 * Under JavaBeans naming this getter with setLashou forms a boolean property named lashou.
	 */
	public boolean isLashou() {
		return isLashou;
	}

	/**
	 * A second setter for the same field; under the JavaBeans convention it exposes a write-only
	 * property named isLashou, so binders using either name reach isLashou.
	 */
	public void setIsLashou(boolean isLashou) {
		this.isLashou = isLashou;
	}

	public String getBoughtAddMoney() {
		return boughtAddMoney;
	}

	public void setBoughtAddMoney(String boughtAddMoney) {
		this.boughtAddMoney = boughtAddMoney;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getDealSeller() {
		return dealSeller;
	}

	public void setDealSeller(String dealSeller) {
		this.dealSeller = dealSeller;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getShopAddr() {
		return shopAddr;
	}

	public void setShopAddr(String shopAddr) {
		this.shopAddr = shopAddr;
	}

	public String getShopArea() {
		return shopArea;
	}

	public void setShopArea(String shopArea) {
		this.shopArea = shopArea;
	}

	public String getShopLong() {
		return shopLong;
	}

	public void setShopLong(String shopLong) {
		this.shopLong = shopLong;
	}

	public String getShopLat() {
		return shopLat;
	}

	public void setShopLat(String shopLat) {
		this.shopLat = shopLat;
	}

	public String getShopTrafficinfo() {
		return shopTrafficinfo;
	}

	public void setShopTrafficinfo(String shopTrafficinfo) {
		this.shopTrafficinfo = shopTrafficinfo;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getBought() {
		return bought;
	}

	public void setBought(String bought) {
		this.bought = bought;
	}

	public String getBoughtMoney() {
		return boughtMoney;
	}

	public void setBoughtMoney(String boughtMoney) {
		this.boughtMoney = boughtMoney;
	}
	
	public List<NearbyGoods> getGoodsList() {
		return goodsList;
	}

	public String getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(String isOnline) {
		this.isOnline = isOnline;
	}

	/**
	 * Stores the list by reference, so later changes to the caller's list show up in getGoodsList.
	 */
	public void setGoodsList(List<NearbyGoods>  goodsList) {
		this.goodsList = goodsList;
	}

	public void setLashou(boolean isLashou) {
		this.isLashou = isLashou;
	}
	/**
	 * Prints the fields in declaration order up to goodsList, rendering goodsList through the
	 * list's own toString so output grows with the number of goods.
	 */
	@Override
	public String toString() {
		return "NearbyShop [id=" + id + ", website=" + website
				+ ", dealSeller=" + dealSeller + ", shopName=" + shopName
				+ ", shopTel=" + shopTel + ", shopAddr=" + shopAddr
				+ ", shopArea=" + shopArea + ", shopLong=" + shopLong
				+ ", shopLat=" + shopLat + ", shopTrafficinfo="
				+ shopTrafficinfo + ", cityName=" + cityName + ", createTime="
				+ createTime + ", shopCate=" + shopCate + ", isLashou="
				+ isLashou + ", distance=" + distance + ", boughtMoney="
				+ boughtMoney + ", boughtAddMoney=" + boughtAddMoney
				+ ", bought=" + bought + ", goodsList=" + goodsList + "]";
	}
}
