/*
 * Binds Page to Qualification items and adds no fields.
 */
package com.lanvaro.cloud.bean;

/**
 * 资质分页
 * @ClassName: QualificationPage
 */
public class QualificationPage extends Page<Qualification> {

	private static final long serialVersionUID = 1L;
}
