/*
 * Builds and posts a notification from the title, text and id extras of the alarm broadcast, and
 * uses a channel where the platform requires one.
 */
package cn.daldatix.gameapp.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.daldatix.gameapp.R;

/** Shows the notification of an alarm set by LocalNotificationManager; a tap opens the game. */
public class LocalNotificationReceiver extends BroadcastReceiver {
	private static final String CHANNEL = "local";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From API 26 a notification must name a channel. Creating a channel that already exists
		// changes nothing, so it is done on each receive.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Game", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		// A tap opens the app's launch activity; auto-cancel removes the notification once it is
		// tapped.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		builder.setSmallIcon(R.drawable.splash)
				.setContentTitle(intent.getStringExtra("title"))
				.setContentText(intent.getStringExtra("text"))
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
		// The id is the alarm's delay, so a later notification with the same delay replaces the
		// one shown.
		nm.notify(intent.getIntExtra("id", 0), builder.build());
	}
}
