/*
 * Adds nothing to Response, so code and businessObj still arrive as plain Strings.
 */
package com.lanvaro.cloud.bean;

/**
 * 查询账户余额返回的实体，businessObj 是需要再次解析的 json 字符串
 * @ClassName: ContractMoneyResponseNew
 */
public class ContractMoneyResponseNew extends Response {

	private static final long serialVersionUID = 1L;
}
