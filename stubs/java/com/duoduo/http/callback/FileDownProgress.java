// Stand-in for the com.duoduo HTTP library: a download progress snapshot.
package com.duoduo.http.callback;

public class FileDownProgress {

	private boolean loading;
	private long now;
	private long total;

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public void setNow(long now) {
		this.now = now;
	}

	public void setTotal(long total) {
		this.total = total;
	}
}
