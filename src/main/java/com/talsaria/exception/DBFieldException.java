/*
 * BaseException subtype for field-level database errors. Both constructors simply pass through to
 * the parent.
 */
package com.talsaria.exception;

public class DBFieldException extends BaseException {

	private static final long serialVersionUID = -6328047121656335941L;
	
	public DBFieldException() {
		super();
	}

	public DBFieldException(String detailMessage) {
		super(detailMessage);
	}
}
