package com.tortafen.api.exception;

/**
 * Thrown when a call between this app and another app (caller scheme, companion app) cannot be
 * made or parsed.
 */
public class ApiException extends Exception {

	public ApiException(String message) {
		super(message);
	}
}
