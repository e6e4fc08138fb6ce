package com.talsaria.exception;

/**
 * Base of the framework's checked exceptions.
 */
public class BaseException extends Exception {

	private static final long serialVersionUID = 1L;

	public BaseException() {
		super();
	}

	public BaseException(String detailMessage) {
		super(detailMessage);
	}
}
