/*
 * Holds the status code and message shared by every reply. Equality and hashing cover only those
 * two fields.
 */
package com.lanvaro.cloud.bean;

import java.io.Serializable;

/**
 * Common reply envelope {code, message}. Subclasses declare their own businessObj or page,
 * so this class must not declare either (Gson rejects a field name declared twice).
 */
public class BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Compared against 200 to decide success.
	 */
	private int code;  //200 为成功
	private Message message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	/**
	 * This uses the same two fields as equals, so equal responses hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + code;
		result = prime * result + ((message == null) ? 0 : message.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes means a subclass instance never equals a plain BaseResponse,
		// even with the same code and message.
		if (getClass() != obj.getClass())
			return false;
		BaseResponse other = (BaseResponse) obj;
		if (code != other.code)
			return false;
		if (message == null) {
			if (other.message != null)
				return false;
		} else if (!message.equals(other.message))
			return false;
		return true;
	}
}
