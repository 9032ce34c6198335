/*
 * Pages visit records like Page does but does not extend it. Page number, size and total are
 * Strings, so arithmetic on them needs parsing, and equals is not overridden.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 拜访记录分页
 * @ClassName: VisitPage
 */
public class VisitPage implements Serializable {

	private static final long serialVersionUID = 1L;
	private String pageNo;  //当前页
	private String pageSize;  //每页条数
	private String totalPages;  //总页数
	/**
	 * Items of this page; null until set.
	 */
	private List<Visit> result;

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

	public List<Visit> getResult() {
		return result;
	}

	public void setResult(List<Visit> result) {
		this.result = result;
	}
}
