/*
 * Checks the bridge the native side uses. Functions can be called by name with arguments, or with
 * no arguments, in which case inputs come from JniUtils parameter slots and results go to return
 * slots. It also checks that the device id persists across launches and that text measurement
 * agrees with Paint.
 */
package cn.daldatix.gameapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;

import cn.daldatix.clickherololen.AppActivity;
import cn.daldatix.gameapp.platform.Cocos2dxPlatformUtils;
import cn.daldatix.gameapp.platform.Cocos2dxPlatformUtils.ImageSize;
import cn.daldatix.gameapp.platform.JniUtils;

import org.cocos2dx.lib.Cocos2dxBitmap;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BridgeTest extends AppTestBase {
	@Test
	public void uuidSurvivesSecondLaunch() {
		String uuid = Cocos2dxPlatformUtils.getUUID();
		// 36 characters is the hyphenated UUID form: 32 hex digits plus four hyphens.
		assertEquals(36, uuid.length());
		// A second activity launch must read back the same id, not make a new one.
		Robolectric.buildActivity(AppActivity.class).setup();
		assertEquals(uuid, Cocos2dxPlatformUtils.getUUID());
	}

	@Test
	public void dispatchByNameAndThroughSlots() {
		assertEquals("123456", Cocos2dxPlatformUtils.callPlatformFunction("getFBOpenId", ""));
		// An unknown name returns an empty string instead of failing.
		assertEquals("", Cocos2dxPlatformUtils.callPlatformFunction("noSuchName", ""));

		// Slot 1 carries the function name and slot 2 the JSON; the string result lands in return
		// slot 1.
		JniUtils.setParamOfString(1, "getFBOpenId");
		JniUtils.setParamOfString(2, "");
		Cocos2dxPlatformUtils.callPlatformFunction();
		assertEquals("123456", JniUtils.getRetOfString(1));
		JniUtils.setParamOfString(1, "shareAndroidIntent");
		JniUtils.setParamOfString(2, "{}");
		// Slot 3 carries the listener, so the answer goes to listener 9 with ':'.
		JniUtils.setParamOfInt(3, 9);
		Cocos2dxPlatformUtils.callPlatformFuncWithScriptListener();
		assertEquals("9:false", told());

		Cocos2dxPlatformUtils.callLuaFunctionOnGLThread("onEvent", "{}");
		assertEquals("onEvent:{}", told());
		Cocos2dxPlatformUtils.releaseListener(3);
		assertEquals("release 3", told());
	}

	@Test
	public void measuresWrappedText() {
		Paint paint = Cocos2dxBitmap.newPaint("Arial", 20, 1);
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// One line's height is bottom minus top of the font metrics; every expected height is a
		// whole number of such lines.
		int line = fm.bottom - fm.top;
		// A width of 0 means no wrapping: the width is that of the wider line, Hello world,
		// rounded up, and the height is two lines.
		ImageSize size = Cocos2dxPlatformUtils.calculateStringSize("Hello world\nsecond", "Arial", 20, 0);
		assertEquals((int) Math.ceil(paint.measureText("Hello world")), size.width);
		assertEquals(2 * line, size.height);

		// At 60 px Hello world no longer fits, so it wraps onto extra lines and the height passes
		// two lines.
		ImageSize wrapped = Cocos2dxPlatformUtils.calculateStringSize("Hello world\nsecond", "Arial", 20, 60);
		assertTrue(wrapped.height > 2 * line && wrapped.width <= 60);

		// Only the last line is measured for width, but the height still counts every line above
		// it.
		ImageSize last = Cocos2dxPlatformUtils.calculateStringLastLineSize("Hello world\nsecond", "Arial", 20, 0);
		assertEquals((int) Math.ceil(paint.measureText("second")), last.width);
		assertEquals(2 * line, last.height);
		// refactorString turns a trailing empty line into a space, which still measures
		assertEquals((int) Math.ceil(paint.measureText(" ")),
				Cocos2dxPlatformUtils.calculateStringLastLineSize("second\n", "Arial", 20, 0).width);

		JniUtils.setParamOfString(1, "Hello world\nsecond");
		JniUtils.setParamOfString(2, "Arial");
		JniUtils.setParamOfInt(3, 20);
		// The float 60.9 must give the same size as width 60, so the fraction does not widen the
		// box.
		JniUtils.setParamOfFloat(4, 60.9f);
		Cocos2dxPlatformUtils.calculateStringSize();
		assertEquals(wrapped.width, JniUtils.getRetOfInt(1));
		assertEquals(wrapped.height, JniUtils.getRetOfInt(2));
		// Reads the same parameter slots set above; nothing new is written.
		Cocos2dxPlatformUtils.calculateStringLastLineSize();
		assertEquals(Cocos2dxPlatformUtils.calculateStringLastLineSize("Hello world\nsecond", "Arial", 20, 60).width,
				JniUtils.getRetOfInt(1));
	}
}
