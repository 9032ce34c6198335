// Stand-in for the com.duoduo cache value object: holds the "<key>:<webtime>" text of a cached
// reply.
package com.duoduo.vo;

public class CacheData {

	private final String md5;

	public CacheData(String md5) {
		this.md5 = md5;
	}

	public String getMd5() {
		return md5;
	}
}
