/*
 * Serializable wrapper around one list of Infolist entries, stored and returned by reference with
 * no copy or null check.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 信息
 * @ClassName: InfoMsg
 */
public class InfoMsg implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private List<Infolist> list;

	public List<Infolist> getList() {
		return list;
	}

	public void setList(List<Infolist> list) {
		this.list = list;
	}
}
