/*
 * Holds one page of contract backlog items together with paging info.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 合同待办分页
 * @ClassName: BacklogPage
 */
public class BacklogPage implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Paging values are kept as strings, so callers parse them before doing arithmetic.
	 */
	private String pageNo;  //当前页
	private String pageSize;  //每页条数
	private String totalPages;  //总页数
	/**
	 * This may be null when the reply has no result list.
	 */
	private List<Backlog> result;

	public String getPageNo() {
		return pageNo;
	}

	public void setPageNo(String pageNo) {
		this.pageNo = pageNo;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(String totalPages) {
		this.totalPages = totalPages;
	}

	public List<Backlog> getResult() {
		return result;
	}

	public void setResult(List<Backlog> result) {
		this.result = result;
	}
}
