package com.facebook;

/** Stand-in for the Facebook SDK 3's HttpMethod of a Graph request. */
public enum HttpMethod {
	/**
	 * No DELETE, unlike the SDK.
	 */
	GET, POST
}
