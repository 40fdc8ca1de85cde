/*
 * Sends debug, warning and error messages to the Android log under one shared tag.
 */
package cn.daldatix.gameapp.utils;

import android.util.Log;

public class LogUtils {
	public static final String TAG = "gameapp";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void e(String msg, Throwable e) {
		Log.e(TAG, msg, e);
	}
}
