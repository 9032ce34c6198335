/*
 * equals and hashCode both depend only on msg and treat two null messages as equal, so equal
 * objects always hash alike.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;

/**
 * Text part of a reply envelope: {"msg": "..."}.
 */
public class Message implements Serializable {

	private static final long serialVersionUID = 1L;
	private String msg;  //提示信息

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null msg contributes 0, giving 31 * 1 + 0 = 31 overall.
		result = prime * result + ((msg == null) ? 0 : msg.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Message other = (Message) obj;
		// A null msg matches only another null msg; otherwise String.equals compares the text.
		if (msg == null) {
			if (other.msg != null)
				return false;
		} else if (!msg.equals(other.msg))
			return false;
		return true;
	}
}
