/*
 * Response whose payload is a string-to-string map in businessObj. equals and hashCode combine the
 * BaseResponse state with the map, so two instances match only when both agree.
 */
package com.lanvaro.cloud.bean;

import java.util.Map;

public class UserGroup extends BaseResponse {

	private static final long serialVersionUID = 1L;
	
	private Map<String, String> businessObj;

	public Map<String, String> getBusinessObj() {
		return businessObj;
	}

	public void setBusinessObj(Map<String, String> businessObj) {
		this.businessObj = businessObj;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// A Map hash is the sum of its entry hashes, so it does not depend on insertion order, and
		// a null map adds 0.
		result = prime * result + ((businessObj == null) ? 0 : businessObj.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		UserGroup other = (UserGroup) obj;
		// Maps compare by their entries, so two maps of different implementations that hold the
		// same key-value pairs are equal.
		if (businessObj == null) {
			if (other.businessObj != null)
				return false;
		} else if (!businessObj.equals(other.businessObj))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "UserGroup [businessObj=" + businessObj + "]";
	}

	
}
