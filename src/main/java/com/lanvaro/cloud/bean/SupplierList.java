/*
 * Adds one SupplierPage to the BaseResponse fields. Equality and hashing combine the superclass
 * result with the page, so the inherited state and the page must both agree for two lists to
 * match.
 */
package com.lanvaro.cloud.bean;

public class SupplierList extends BaseResponse{

	private static final long serialVersionUID = 1L;
	
	private SupplierPage page;

	public SupplierPage getPage() {
		return page;
	}

	public void setPage(SupplierPage page) {
		this.page = page;
	}

	/**
	 * The hash is 31 times the superclass hash plus the page hash, or plus 0 when the page is
	 * null.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((page == null) ? 0 : page.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		SupplierList other = (SupplierList) obj;
		// Two null pages count as equal, while a null page never equals a non-null one.
		if (page == null) {
			if (other.page != null)
				return false;
		} else if (!page.equals(other.page))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "SupplierList [page=" + page + "]";
	}

}
