/*
 * Reply envelope for the sales ranking: an int code plus the ranked entries as a list of RankBean,
 * which stays null until set.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 销售排名返回的实体
 * @ClassName: RankReult
 */
public class RankReult implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private List<RankBean> businessObj;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<RankBean> getBusinessObj() {
		return businessObj;
	}

	public void setBusinessObj(List<RankBean> businessObj) {
		this.businessObj = businessObj;
	}
}
