/*
 * Schedules one local notification per call by setting an alarm whose broadcast carries the title
 * and text to LocalNotificationReceiver.
 */
package cn.daldatix.gameapp.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import cn.daldatix.gameapp.AppActivityDelegate;

/**
 * Sets alarms that show local notifications through LocalNotificationReceiver. One alarm per
 * interval: registering the same number of seconds again replaces the earlier one.
 */
public class LocalNotificationManager {
	private static LocalNotificationManager instance = null;

	public static LocalNotificationManager getInstance() {
		if (instance == null) {
			instance = new LocalNotificationManager();
		}
		return instance;
	}

	public void registerAlarmNotification(LocalNotification noti) {
		Context ctx = AppActivityDelegate.sAppActivity.getApplicationContext();
		Intent intent = new Intent(ctx, LocalNotificationReceiver.class);
		intent.putExtra("title", noti.title);
		intent.putExtra("text", noti.text);
		// The delay in seconds also serves as the notification id and the PendingIntent's request
		// code. So two notifications with the same delay share one alarm and one shown
		// notification.
		intent.putExtra("id", noti.seconds);
		PendingIntent pi = PendingIntent.getBroadcast(ctx, noti.seconds, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + noti.seconds * 1000L, pi);
	}
}
