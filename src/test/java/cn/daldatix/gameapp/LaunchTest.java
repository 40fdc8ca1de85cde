/*
 * Checks a fresh launch. It covers the default answers from the bridge and a splash view that is
 * the content view's only child and leaves after one second of main-looper time. It also covers
 * PayPalService, which is started with its configuration and stopped once the activity is
 * destroyed.
 */
package cn.daldatix.gameapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import cn.daldatix.gameapp.platform.Cocos2dxPlatformUtils;

import com.paypal.android.sdk.payments.PayPalService;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class LaunchTest extends AppTestBase {
	@Test
	public void launchShowsSplashThenGoesThroughItsLifecycle() {
		assertEquals("false", Cocos2dxPlatformUtils.callPlatformFunction("isLogin", ""));
		assertEquals("googleplay", Cocos2dxPlatformUtils.getChannelName());
		assertEquals("1.0", Cocos2dxPlatformUtils.getVersionName());

		FrameLayout content = activity.findViewById(android.R.id.content);
		View splash = content.getChildAt(0);
		assertEquals(1, content.getChildCount());
		assertSame(content, splash.getParent());
		// Advancing one second runs the posted removal of the splash.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull(splash.getParent());

		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(PayPalService.class.getName(), service.getComponent().getClassName());
		assertNotNull(service.getParcelableExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION));
		// Pause, resume, stop and restart run twice before destroy; afterwards the next stopped
		// service must be PayPalService.
		controller.pause().resume().pause().stop().restart().resume().pause().stop().destroy();
		assertEquals(PayPalService.class.getName(),
				shadowOf(activity).getNextStoppedService().getComponent().getClassName());
	}
}
