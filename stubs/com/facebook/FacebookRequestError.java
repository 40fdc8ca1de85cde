package com.facebook;

/** Stand-in for the Facebook SDK 3's FacebookRequestError: why a Graph request failed. */
public class FacebookRequestError {
	private final int code;
	private final String type;
	private final String message;

	FacebookRequestError(int code, String type, String message) {
		this.code = code;
		this.type = type;
		this.message = message;
	}

	public int getErrorCode() {
		return code;
	}

	public String getErrorType() {
		return type;
	}

	public String getErrorMessage() {
		return message;
	}
}
