/*
 * Binds Page to Supplier items and adds no fields.
 */
package com.lanvaro.cloud.bean;

/**
 * 供应商分页
 * @ClassName: SupplierPage
 */
public class SupplierPage extends Page<Supplier> {

	private static final long serialVersionUID = 1L;
}
