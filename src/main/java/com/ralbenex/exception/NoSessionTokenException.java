package com.ralbenex.exception;

/**
 * This exception occurs if we try to make a request without a valid session
 * token
 * 
 */
public class NoSessionTokenException extends Exception {
	/**
	 * Fixed so that serialized instances stay compatible, because Exception is Serializable.
	 */
	private static final long serialVersionUID = -133996380517998810L;

	public NoSessionTokenException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public NoSessionTokenException(String detailMessage) {
		super(detailMessage);
	}
}
