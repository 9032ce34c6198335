// Stand-in for the com.duoduo HTTP library: holds the HTTP method enum used by HttpUtils.send.
package com.duoduo.http.client;

public class HttpRequest {

	private HttpRequest() {
	}

	public enum HttpMethod {
		GET, POST
	}
}
