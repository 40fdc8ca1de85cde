package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Replacement for Flurry's FlurryAgent (analytics): no registry serves one with these calls. It keeps the API
 * key, the session and the user, and writes each record, with its values, to the Android log under "Flurry".
 */
public class FlurryAgent {
	private static final String TAG = "Flurry";
	private static String sApiKey = null;
	private static boolean sInSession = false;
	private static String sUserId = null;

	/** Flurry's own debug output; the records below are what this replacement sends, so they are written anyway. */
	public static void setLogEnabled(boolean enabled) {
	}

	public static void init(Context context, String apiKey) {
		sApiKey = apiKey;
		sInSession = false;
		sUserId = null;
		record("init");
	}

	public static void onStartSession(Context context) {
		sInSession = true;
		record("session start");
	}

	public static void onEndSession(Context context) {
		sInSession = false;
		record("session end");
	}

	public static void setUserId(String userId) {
		sUserId = userId;
		record("user");
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		record("event " + eventId + " " + parameters);
	}

	private static void record(String what) {
		Log.i(TAG, what + " (key=" + sApiKey + ", session=" + sInSession + ", user=" + sUserId + ")");
	}
}
