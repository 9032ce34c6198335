/*
 * Checked exception carrying a message and an optional extra string; getExtra returns that extra,
 * which stays null with the one-argument constructor.
 */
package com.lanvaro.cloud.exception;

public class NewBackendException extends Exception {

	private static final long serialVersionUID = 4379094719984634463L;
	private String mExtra;

    public NewBackendException(String message) {
        super(message);
    }

    public NewBackendException(String message, String extra) {
        super(message);
        mExtra = extra;
    }

    public String getExtra() {
        return mExtra;
    }
}
