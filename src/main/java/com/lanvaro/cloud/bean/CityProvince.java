/*
 * Holds one city as an id and name pair, both text; Session.configCityId takes the id of the first
 * entry whose name exactly equals the current city name.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;

/**
 * Title: 城市
 * @Package com.lanvaro.cloud.bean 
 */
public class CityProvince implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;  //城市id
	private String name;  //城市名称

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
