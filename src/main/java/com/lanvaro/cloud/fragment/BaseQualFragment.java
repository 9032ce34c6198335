/*
 * Fragment base that stores a qualification and a supplier passed in by callers; subclasses read
 * the qualification through its protected field.
 */
package com.lanvaro.cloud.fragment;

import com.lanvaro.cloud.bean.Qualification;
import com.lanvaro.cloud.bean.Supplier;

public class BaseQualFragment extends BaseFragment {

	protected Qualification mQualification;
	@SuppressWarnings("unused")
	private Supplier mSupplier;

	protected void setQualification(Qualification qualification) {
		mQualification = qualification;
	}

	protected void setSupplier(Supplier supplier) {
		mSupplier = supplier;
	}

}
