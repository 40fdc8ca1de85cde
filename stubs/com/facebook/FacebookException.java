package com.facebook;

/** Stand-in for the Facebook SDK 3's FacebookException: a failed sign-in, request or dialog. */
public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
