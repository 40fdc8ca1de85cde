/*
 * Exercises device services the scripts reach by name. These include market and browser views,
 * local notifications scheduled through AlarmManager, and video played as an overlay on the
 * content view or in a full-screen activity. Screen keep-on and picture sharing are covered too.
 * Each test calls through callPlatformFunction or the listener form, then inspects Robolectric
 * shadows: started intents, scheduled alarms, posted notifications, window flags and the view
 * tree. Video tests register a media file with ShadowMediaPlayer and advance the main looper's
 * clock to reach its end.
 */
package cn.daldatix.gameapp;

import static android.view.WindowManager.LayoutParams.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.os.*;
import android.view.*;

import cn.daldatix.gameapp.platform.Cocos2dxPlatformUtils;
import cn.daldatix.gameapp.videoplay.*;

import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

/** Device services as the scripts call them. */
public class DeviceServicesTest extends AppTestBase {
	/**
	 * Unclosed JSON prefix; callers append false} or true} to set noSkip.
	 */
	static final String VIDEO = "{\"filePath\":\"/v.mp4\",\"noSkip\":";

	static void plain(String name, String json) {
		Cocos2dxPlatformUtils.callPlatformFunction(name, json);
		// Idles so work posted to the main looper has run before the test checks.
		idle();
	}

	@Test
	public void marketAndBrowserOpenViewsOrLogWhenUnhandled() {
		plain("openMarket", "x");
		Intent i = shadowOf(activity).getNextStartedActivity();
		assertEquals("android.intent.action.VIEW market://details?id=cn.daldatix.clickherololen", i.getAction() + " " + i.getDataString());
		plain("openBrowser", "http://a.b");
		assertEquals("http://a.b", shadowOf(activity).getNextStartedActivity().getDataString());

		// With checkActivities on, startActivity throws ActivityNotFoundException when nothing
		// resolves the intent, so the next two calls take the unhandled path.
		shadowOf(activity.getApplication()).checkActivities(true);
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The exceptions are printed to System.err, so it is captured here and restored before
		// asserting.
		System.setErr(new PrintStream(out, true));
		plain("openMarket", "");
		plain("openBrowser", "http://a.b");
		System.setErr(err);
		// split with limit -1 keeps trailing empty pieces, so pieces minus one counts occurrences:
		// two calls, two traces.
		assertEquals(2, out.toString().split("ActivityNotFoundException", -1).length - 1);
	}

	ShadowAlarmManager.ScheduledAlarm alarm(String json) {
		plain("registerLocalPushNotification", json);
		// Returns null when nothing was scheduled.
		return shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
	}

	@Test
	public void notificationAlarmShowsNotificationWhenFired() throws Exception {
		var alarm = alarm("{\"intervalTime\":\"hour\",\"title\":\"T\",\"text\":\"X\"}");
		// hour is 3600000 ms after elapsedRealtime; the clock moves only when a test advances it,
		// so the base is the same as when scheduling.
		assertEquals(SystemClock.elapsedRealtime() + 3600000L, alarm.getTriggerAtMs());
		// Sending the alarm's PendingIntent delivers its broadcast, and idling lets the
		// notification be posted.
		alarm.operation.send();
		idle();
		Bundle n = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0).extras;
		assertEquals("T X", n.getString(Notification.EXTRA_TITLE) + " " + n.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void otherIntervalsAndMissingKey() {
		// Each entry is name:seconds; week:604800, for example, expects a trigger 604800 * 1000 ms
		// after now.
		for (String s : new String[] { "day:86400", "week:604800", "month:2592000", "year:86400" }) {
			String[] p = s.split(":");
			assertEquals(s, SystemClock.elapsedRealtime() + Long.parseLong(p[1]) * 1000,
					alarm("{\"intervalTime\":\"" + p[0] + "\",\"title\":\"T\",\"text\":\"X\"}").getTriggerAtMs());
		}
		// Without text the call schedules nothing and logs an exception under gameapp.
		assertNull(alarm("{\"intervalTime\":\"hour\",\"title\":\"T\"}"));
		assertTrue(ShadowLog.getLogsForTag("gameapp").stream().anyMatch(l -> l.throwable != null));
	}

	VideoView video() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The overlay is added as the content view's last child; null means it is gone.
		View v = content.getChildAt(content.getChildCount() - 1);
		return v instanceof VideoView ? (VideoView) v : null;
	}

	static void media() {
		// 5000 ms of video that takes 100 ms to prepare, so playback ends near 5100 ms; play(5200)
		// passes that.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/v.mp4"), new ShadowMediaPlayer.MediaInfo(5000, 100));
	}

	static void play(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void touch(VideoView v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	@Test
	public void videoOverlayEndsOrIsSkippedAndIgnoresSecondCall() {
		media();
		assertNull(call("playVideo", VIDEO + "false}"));
		assertNotNull(video());
		// A second playVideo while one is playing is ignored: listener 8 never hears back, and
		// only 7:true is told at the end.
		Cocos2dxPlatformUtils.callPlatformFuncWithScriptListener("playVideo", VIDEO + "true}", 8);
		play(5200);
		assertEquals(Arrays.asList("7:true"), ShadowScripts.told);
		assertNull(video());

		call("playVideo", VIDEO + "false}");
		play(1000);
		// With noSkip false, a touch skips the video, answers false and removes the overlay.
		touch(video());
		assertEquals("7:false", told());
		assertNull(video());
	}

	@Test
	public void videoActivityPlaysFullScreenNoSkipAndFinishes() {
		media();
		VideoPlayManager.getInstance().startVideoActivity("/v.mp4", true);
		// Builds VideoActivity from the intent the manager started, as Android would.
		VideoActivity va = Robolectric.buildActivity(VideoActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals(FLAG_FULLSCREEN, flags(va) & FLAG_FULLSCREEN);
		play(1000);
		// With noSkip true, the touch must not finish the activity; only reaching the end does.
		touch((VideoView) ((ViewGroup) va.findViewById(android.R.id.content)).getChildAt(0));
		assertFalse(va.isFinishing());
		play(5200);
		assertTrue(va.isFinishing());
	}

	static int flags(Activity a) {
		return a.getWindow().getAttributes().flags;
	}

	@Test
	public void lockScreenEnableSetsKeepScreenOn() {
		// TRUE sets keep-screen-on while yes clears it.
		plain("setLockScreenEnable", "TRUE");
		assertEquals(FLAG_KEEP_SCREEN_ON, flags(activity) & FLAG_KEEP_SCREEN_ON);
		plain("setLockScreenEnable", "yes");
		assertEquals(0, flags(activity) & FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void shareSendsCopyOfPictureOrFalse() throws Exception {
		// The picture sits in the app's private files directory.
		File pic = new File(activity.getFilesDir(), "p.png");
		Files.write(pic.toPath(), new byte[] { 1, 2, 3 });
		String json = "{\"title\":\"T\",\"path\":\"" + pic + "\"";
		assertEquals("7:success", call("shareAndroidIntent", json + ",\"url\":\"u\"}"));
		Intent i = shadowOf(activity).getNextStartedActivity(), send = i.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("android.intent.action.CHOOSER android.intent.action.SEND image/* T T u", i.getAction() + " "
				+ send.getAction() + " " + send.getType() + " " + send.getStringExtra(Intent.EXTRA_SUBJECT) + " "
				+ send.getStringExtra(Intent.EXTRA_TEXT));
		// The shared stream must point to a copy in the external storage root holding the same
		// bytes, not to the private file.
		File copy = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(Environment.getExternalStorageDirectory(), copy.getParentFile());
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(copy.toPath()));

		// A missing picture answers false, and so does JSON without url.
		assertEquals("7:false", call("shareAndroidIntent", json.replace("p.png", "q.png") + ",\"url\":\"u\"}"));
		assertEquals("7:false", call("shareAndroidIntent", json + "}"));
	}
}
