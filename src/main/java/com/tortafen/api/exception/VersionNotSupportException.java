package com.tortafen.api.exception;

/**
 * Thrown when the installed companion app is too old for the call.
 */
public class VersionNotSupportException extends Exception {

	public VersionNotSupportException(String message) {
		super(message);
	}
}
