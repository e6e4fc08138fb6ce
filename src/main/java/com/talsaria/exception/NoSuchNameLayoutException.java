/*
 * BaseException subtype with a no-argument constructor and a message constructor, both delegating
 * to the parent unchanged.
 */
package com.talsaria.exception;

public class NoSuchNameLayoutException extends BaseException{

	private static final long serialVersionUID = 2780151262388197741L;
	
	public NoSuchNameLayoutException() {
		super();
	}

	public NoSuchNameLayoutException(String detailMessage) {
		super(detailMessage);
	}
}
