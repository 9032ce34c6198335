// Stand-in for the com.duoduo HTTP library: the error passed to RequestCallBack.onFailure.
package com.duoduo.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String message) {
		super(message);
	}

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
