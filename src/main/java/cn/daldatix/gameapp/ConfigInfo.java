/*
 * Reads three build flags from the application's manifest meta-data into static fields when init
 * runs with an activity; if the package lookup fails, the fields keep whatever values they had
 * before.
 */
package cn.daldatix.gameapp;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.daldatix.gameapp.utils.LogUtils;

/**
 * Build settings read from the manifest's application meta-data.
 */
public class ConfigInfo {
	public static boolean googlePlayEnable = false;
	public static boolean tvEnable = false;
	public static String gameAppChannel = "";

	public static void init(Activity activity) {
		try {
			Bundle meta = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			googlePlayEnable = meta.getBoolean("googlePlayEnable");
			tvEnable = meta.getBoolean("tvEnable");
			gameAppChannel = meta.getString("gameAppChannel", "");
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e("error", e);
		}
	}
}
