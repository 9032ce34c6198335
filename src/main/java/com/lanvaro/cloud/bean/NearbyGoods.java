/*
 * Holds one nearby group-buying deal: its id, source website, deal link, title and price. All five
 * are Strings with no checks, so any of them may be null.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;

/**
 * Title: 周边团购商品
 * @Package com.lanvaro.cloud.bean 
 */
public class NearbyGoods implements Serializable {

	private static final long serialVersionUID = 1L;
	private String goodsId;  //团购id
	private String website;  //来源网站
	private String dealUrl;  //团购地址
	private String title;  //团购标题
	/**
	 * A String, so sorting or adding prices requires parsing it first.
	 */
	private String price;  //团购价

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getDealUrl() {
		return dealUrl;
	}

	public void setDealUrl(String dealUrl) {
		this.dealUrl = dealUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
