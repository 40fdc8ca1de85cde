package com.google.android.gms.common;

/** Stand-in for Google Play services' ConnectionResult (sign-in service): why a sign-in failed (none fails here). */
public class ConnectionResult {
	private int errorCode;

	public int getErrorCode() {
		return errorCode;
	}
}
