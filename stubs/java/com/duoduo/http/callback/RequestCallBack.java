// Stand-in for the com.duoduo HTTP library: receives the outcome of a request on the main
// thread.
package com.duoduo.http.callback;

import com.duoduo.exception.HttpException;
import com.duoduo.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);

	/** Download progress; total is -1 when the server sends no length. */
	public void onLoading(long total, long current, boolean isUploading) {
	}
}
