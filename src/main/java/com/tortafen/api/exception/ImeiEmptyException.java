package com.tortafen.api.exception;

/**
 * Thrown when the device gives no hardware id to bind a stored value to.
 */
public class ImeiEmptyException extends Exception {

	public ImeiEmptyException(String message) {
		super(message);
	}
}
