/*
 * Serializable type with no fields of its own, so instances carry no data.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;

/**
 * 提现结果
 * @ClassName: CashOut
 */
public class CashOut implements Serializable {

	private static final long serialVersionUID = 1L;
}
