/*
 * Wraps one RepeatSupplierPage on top of the fields inherited from BaseResponse. equals and
 * hashCode fold in the base class result, so two instances match only when both the inherited
 * state and the page match.
 */
package com.lanvaro.cloud.bean;

public class RepeatSupplierList extends BaseResponse{

	private static final long serialVersionUID = 1L;

	
	private RepeatSupplierPage page;

	public RepeatSupplierPage getPage() {
		return page;
	}

	public void setPage(RepeatSupplierPage page) {
		this.page = page;
	}

	/**
	 * The hash starts from the superclass hash and mixes in the page with multiplier 31, with a
	 * null page adding 0, which keeps it consistent with equals.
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
		RepeatSupplierList other = (RepeatSupplierList) obj;
		// A null page equals only another null page; otherwise the comparison delegates to
		// RepeatSupplierPage.equals.
		if (page == null) {
			if (other.page != null)
				return false;
		} else if (!page.equals(other.page))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "RepeatSupplierList [page=" + page + "]";
	}

}
