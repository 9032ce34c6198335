/*
 * Binds Page to Supplier items; through Page.equals it never equals a SupplierPage.
 */
package com.lanvaro.cloud.bean;

/**
 * 重复供应商分页
 * @ClassName: RepeatSupplierPage
 */
public class RepeatSupplierPage extends Page<Supplier> {

	private static final long serialVersionUID = 1L;
}
