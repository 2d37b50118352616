/*
 * RecipeClient.call throws it when an error reply has the code "auth", carrying that reply's
 * message.
 */
package com.zalronex.android.exception;

/**
 * Thrown when the server refuses the given credentials.
 */
public class AuthenticationException extends Exception {
	private static final long serialVersionUID = 1L;

	public AuthenticationException(String message) {
		super(message);
	}
}
