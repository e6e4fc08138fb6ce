/*
 * BaseException subtype, built with or without a detail message, for command lookups that find
 * nothing.
 */
package com.talsaria.exception;

public class NoSuchCommandException extends BaseException {

	private static final long serialVersionUID = 1L;

	public NoSuchCommandException() {
		super();
	}

	public NoSuchCommandException(String detailMessage) {
		super(detailMessage);
	}	
}
