/*
 * Subtype of NewBackendException built from a message only, so its extra is always null.
 */
package com.lanvaro.cloud.exception;

public class NewBackendParseException extends NewBackendException {

	private static final long serialVersionUID = 1L;

	public NewBackendParseException(String message) {
		super(message);
	}

}
