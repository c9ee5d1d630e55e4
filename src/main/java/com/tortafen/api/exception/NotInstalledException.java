package com.tortafen.api.exception;

/**
 * Thrown when the companion app a call needs is not installed.
 */
public class NotInstalledException extends Exception {

	public NotInstalledException(String message) {
		super(message);
	}
}
