/*
 * Collects device facts into public static fields when init runs with an activity. Network
 * addresses come from Wi-Fi first, then readInterfaces fills whatever Wi-Fi left empty, so it must
 * run after the Wi-Fi step. The uuid is generated once and kept in private SharedPreferences, so
 * it stays the same across launches until the app's data is cleared. The udid is read from the
 * system on each call.
 */
package cn.daldatix.gameapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.daldatix.gameapp.utils.LogUtils;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

/**
 * What the game's scripts learn of the device, read once at launch.
 */
public class DeviceInfo {
	public static String apkVersionName = "";
	public static int apkVersionCode = 0;
	public static String language = "";
	public static String country = "";
	public static String macAddress = "";
	public static String ipAddress = "";
	public static String udid = "";
	public static String uuid = "";
	public static String deviceName = "";
	public static String osVersion = "";
	public static String cpuAbi = "";
	public static boolean jailbreak = false;
	public static int simNetworkType = 0;
	public static int simPhoneType = 0;
	public static String packageName = "";

	/**
	 * Paths where an su binary is looked for; finding any one of them sets jailbreak.
	 */
	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/sd/xbin/su", "/data/local/bin/su", "/data/local/xbin/su", "/data/local/su" };

	public static void init(Activity activity) {
		packageName = activity.getPackageName();
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(packageName, 0);
			apkVersionName = info.versionName;
			apkVersionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e("error", e);
		}

		Locale locale = Locale.getDefault();
		language = locale.getLanguage();
		country = locale.getCountry();

		WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifi == null ? null : wifi.getConnectionInfo();
		macAddress = "";
		ipAddress = "";
		if (wifiInfo != null) {
			macAddress = wifiInfo.getMacAddress() == null ? "" : wifiInfo.getMacAddress();
			int ip = wifiInfo.getIpAddress();
			// Zero means no address is assigned, which leaves ipAddress empty for readInterfaces
			// to fill.
			if (ip != 0) {
				// The int holds the first octet in its lowest byte, so the bytes are read from low
				// to high. For example, 0x0100A8C0 gives 192.168.0.1.
				ipAddress = (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
			}
		}
		readInterfaces();

		udid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		SharedPreferences prefs = activity.getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
		// A null default marks the first launch, when no uuid has been stored yet.
		uuid = prefs.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			prefs.edit().putString("uuid", uuid).apply();
		}

		deviceName = Build.MODEL;
		osVersion = Build.VERSION.RELEASE;
		cpuAbi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
		// Reset before the scan; the loop never clears it, so one existing path is enough.
		jailbreak = false;
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				jailbreak = true;
			}
		}

		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			simNetworkType = tm.getNetworkType();
			simPhoneType = tm.getPhoneType();
		}
	}

	/** Fills the MAC and IP address that Wi-Fi left empty from the first non-loopback network interface that has one. */
	private static void readInterfaces() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] hw = ni.getHardwareAddress();
				// The emptiness check lets a MAC from Wi-Fi, or the first six-byte one found here,
				// stand; interfaces whose hardware address is not six bytes are passed over.
				if (macAddress.length() == 0 && !ni.isLoopback() && hw != null && hw.length == 6) {
					macAddress = String.format("%02x:%02x:%02x:%02x:%02x:%02x", hw[0], hw[1], hw[2], hw[3], hw[4], hw[5]);
				}
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					// Only IPv4 addresses count, so an interface that has only IPv6 addresses
					// leaves ipAddress empty for the next interface.
					if (ipAddress.length() == 0 && !addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						ipAddress = addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// A failure part-way keeps the addresses already found.
			LogUtils.e("error", e);
		}
	}
}
