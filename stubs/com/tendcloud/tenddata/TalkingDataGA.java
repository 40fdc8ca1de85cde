package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Replacement for TalkingData's game analytics TalkingDataGA: no registry serves it. It keeps the app id, channel,
 * session and account, and writes each record, with its values, to the Android log under "TalkingData". The
 * account, charge and item records of TDGAAccount, TDGAVirtualCurrency and TDGAItem go through it too.
 */
public class TalkingDataGA {
	private static final String TAG = "TalkingData";
	private static String sAppId = null;
	private static String sChannel = null;
	private static boolean sInSession = false;
	static String sAccount = null;

	/** Starts a session for the app. */
	public static void init(Context context, String appId, String channel) {
		sAppId = appId;
		sChannel = channel;
		sInSession = true;
		sAccount = null;
		record("init");
	}

	public static void onResume(Activity activity) {
		sInSession = true;
		record("resume");
	}

	public static void onPause(Activity activity) {
		sInSession = false;
		record("pause");
	}

	public static void onEvent(String eventId, Map<String, String> parameters) {
		record("event " + eventId + " " + parameters);
	}

	static void record(String what) {
		Log.i(TAG, what + " (app=" + sAppId + ", channel=" + sChannel + ", session=" + sInSession + ", account="
				+ sAccount + ")");
	}
}
