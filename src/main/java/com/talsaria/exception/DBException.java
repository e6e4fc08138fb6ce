package com.talsaria.exception;

/**
 * Raised when an entity class cannot be mapped to a table.
 */
public class DBException extends BaseException {

	private static final long serialVersionUID = 1L;

	public DBException() {
		super();
	}

	public DBException(String detailMessage) {
		super(detailMessage);
	}
}
