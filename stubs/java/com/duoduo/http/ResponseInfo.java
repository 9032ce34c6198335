// Stand-in for the com.duoduo HTTP library: the result handed to RequestCallBack.onSuccess
// (the body text for send, the written file for download).
package com.duoduo.http;

public class ResponseInfo<T> {

	public T result;

	public ResponseInfo() {
	}

	public ResponseInfo(T result) {
		this.result = result;
	}
}
