/*
 * Gives every test the same start. It clears the static instance field of each listed manager
 * class by reflection, drops the Facebook session and the recorded script messages, then builds
 * and starts AppActivity. call() and told() let a test talk to the Java side as the scripts would.
 * They read the newest answer only after the main looper has run what was posted.
 */
package cn.daldatix.gameapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.daldatix.clickherololen.AppActivity;
import cn.daldatix.gameapp.platform.Cocos2dxPlatformUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Starts AppActivity as Android does, with the scripts' shadow; each test begins with fresh managers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScripts.class)
public abstract class AppTestBase {
	/**
	 * Each class named here must declare a static field called instance, or launch throws; a
	 * manager not listed keeps its state from one test to the next.
	 */
	static final String[] SINGLETONS = { "cn.daldatix.clickherololen.facebook.FacebookAPI",
			"cn.daldatix.clickherololen.ads.VungleAdManager", "cn.daldatix.clickherololen.ads.AdColonyManager",
			"cn.daldatix.clickherololen.ads.AdxmiManager", "cn.daldatix.clickherololen.social.PaymentManager",
			"cn.daldatix.clickherololen.social.PaypalManager", "cn.daldatix.gameapp.payment.GooglePlayBillingManager",
			"cn.daldatix.gameapp.analytics.FlurryManager", "cn.daldatix.gameapp.analytics.TalkingDataManager",
			"cn.daldatix.gameapp.videoplay.VideoPlayManager",
			"cn.daldatix.gameapp.notification.LocalNotificationManager",
			"cn.daldatix.gameapp.basegameutils.GameManager", "com.vungle.publisher.VunglePub" };

	protected ActivityController<AppActivity> controller;
	protected AppActivity activity;

	@Before
	public void launch() throws Exception {
		for (String name : SINGLETONS) {
			java.lang.reflect.Field f = Class.forName(name).getDeclaredField("instance");
			f.setAccessible(true);
			// The field is static, so set takes no receiver.
			f.set(null, null);
		}
		com.facebook.Session.setActiveSession(null);
		ShadowScripts.told.clear();
		// setup() runs the full create, start, resume and visible sequence, so the activity is in
		// its resumed state when a test begins.
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
	}

	/** Calls a function as the scripts do, with listener 7, and returns the last answer they were told. */
	protected String call(String name, String json) {
		// Answers may be posted to the main looper instead of sent at once, so told() idles before
		// reading.
		Cocos2dxPlatformUtils.callPlatformFuncWithScriptListener(name, json, 7);
		return told();
	}

	protected static String told() {
		idle();
		// Returns null when nothing was told, as with playVideo, which answers only when playback
		// ends.
		return ShadowScripts.told.isEmpty() ? null : ShadowScripts.told.get(ShadowScripts.told.size() - 1);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
