/*
 * Extends BaseResponse with a QualificationPage page and layers page onto the inherited equals and
 * hashCode.
 */
package com.lanvaro.cloud.bean;

/**
 * 合同待办页面资质
 * @ClassName: QualificationList
 */
public class QualificationList extends BaseResponse {

	private static final long serialVersionUID = 1L;
	private QualificationPage page;

	public QualificationPage getPage() {
		return page;
	}

	public void setPage(QualificationPage page) {
		this.page = page;
	}

	/**
	 * Starts from the inherited hash and folds page in with the 31 multiplier, adding 0 for a null
	 * page.
	 */
	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + ((page == null) ? 0 : page.hashCode());
		return result;
	}

	/**
	 * Requires the inherited equality first, then the same runtime class, then equal pages, two
	 * null pages counting as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		QualificationList other = (QualificationList) obj;
		if (page == null) {
			if (other.page != null)
				return false;
		} else if (!page.equals(other.page))
			return false;
		return true;
	}

	/**
	 * Prints only page, not the inherited fields.
	 */
	@Override
	public String toString() {
		return "QualificationList [page=" + page + "]";
	}


}
