// Stand-in for the com.duoduo HTTP library: handle of a running request. Cancelling it drops
// the callback (and stops a download between chunks).
package com.duoduo.http;

public class HttpHandler<T> {

	private volatile boolean cancelled;

	/**
	 * After this call the request's callback is never invoked. A request already on the wire is
	 * not aborted; its reply is discarded. The argument is accepted for compatibility only.
	 */
	public void cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
