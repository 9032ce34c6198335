/*
 * equals and hashCode cover all four fields, and equals requires the exact same runtime class, so
 * a SupplierPage and a RepeatSupplierPage holding identical data are never equal.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 分页：当前页、每页条数、总页数和本页的项。各列表的分页类以项的类型继承它
 * @ClassName: Page
 */
public class Page<T> implements Serializable {

	private static final long serialVersionUID = 1L;
	private int pageNo;  //当前页
	private int pageSize;  //每页条数
	private int totalPages;  //总页数
	/**
	 * Items of the current page; may be null, which hashCode and equals handle explicitly.
	 */
	private List<T> result;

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

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public List<T> getResult() {
		return result;
	}

	public void setResult(List<T> result) {
		this.result = result;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// This local shadows the result field, which is why the list is read through this.result
		// below.
		int result = 1;
		result = prime * result + pageNo;
		result = prime * result + pageSize;
		result = prime * result + totalPages;
		// A null list adds 0; otherwise List.hashCode folds in each element's own hash.
		result = prime * result + ((this.result == null) ? 0 : this.result.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing with getClass rather than instanceof keeps equals symmetric across the typed
		// subclasses.
		if (getClass() != obj.getClass())
			return false;
		Page<?> other = (Page<?>) obj;
		if (pageNo != other.pageNo)
			return false;
		if (pageSize != other.pageSize)
			return false;
		if (totalPages != other.totalPages)
			return false;
		if (result == null) {
			if (other.result != null)
				return false;
		} else if (!result.equals(other.result))
			return false;
		return true;
	}
}
