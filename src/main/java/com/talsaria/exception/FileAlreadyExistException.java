/*
 * Has only a message constructor, so every instance carries a detail message.
 */
package com.talsaria.exception;

public class FileAlreadyExistException extends BaseException {

	private static final long serialVersionUID = 1L;
	
	public FileAlreadyExistException(String message) {
        super(message);
    }
	
	
}
