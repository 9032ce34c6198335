/*
 * Describes one picture three ways, all as plain Strings set independently: the remote url after
 * upload, the local file path, and a display name.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;

/**
 * 图片信息
 * @ClassName: ImageInfo
 */
public class ImageInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String url;  //上传后的文件
	private String path;  //本地路径
	private String name;  //显示名称

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
