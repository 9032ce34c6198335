/*
 * Wraps one message string; ChokeUploadUtil.uploadFile fills it from the server's reply message
 * after a successful upload.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;

/**
 * 上传返回的信息
 * @ClassName: GeneralMesInfo
 */
public class GeneralMesInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String msg;  //上传后的文件

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
