/*
 * RecipeClient.call throws it for an error reply with the code "login_needed", carrying the
 * server's message.
 */
package com.zalronex.android.network;

/**
 * Thrown when a call needs a logged-in member and the given token is missing or no longer valid.
 */
public class AutentificationNeedException extends Exception {
	private static final long serialVersionUID = 1L;

	public AutentificationNeedException(String message) {
		super(message);
	}
}
