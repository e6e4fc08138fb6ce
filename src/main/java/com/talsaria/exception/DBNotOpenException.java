/*
 * Extends Exception directly, not BaseException like its siblings, so it is checked and must be
 * caught or declared.
 */
package com.talsaria.exception;

public class DBNotOpenException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public DBNotOpenException() {
		super();
	}

	public DBNotOpenException(String detailMessage) {
		super(detailMessage);
	}
}
