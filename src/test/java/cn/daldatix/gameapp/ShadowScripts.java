/*
 * Robolectric swaps these in for the four native methods of Cocos2dxPlatformUtils, and each
 * appends one line to told. A plain call records name:json, a listener call listener:json, a call
 * that also releases its listener listener!json, and a bare release records release n.
 */
package cn.daldatix.gameapp;

import cn.daldatix.gameapp.platform.Cocos2dxPlatformUtils;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the game's scripts: records what the Java side tells them through the native methods. */
@Implements(Cocos2dxPlatformUtils.class)
public class ShadowScripts {
	/**
	 * Static, so it outlives a test; AppTestBase clears it before each one.
	 */
	public static final List<String> told = new ArrayList<String>();

	@Implementation
	protected static void nativeCallLuaFunction(String name, String jsonContent) {
		told.add(name + ":" + jsonContent);
	}

	@Implementation
	protected static void nativeCallLuaFuncWithListener(int listener, String jsonContent) {
		told.add(listener + ":" + jsonContent);
	}

	@Implementation
	protected static void nativeCallLuaFuncAndReleaseListener(int listener, String jsonContent) {
		told.add(listener + "!" + jsonContent);
	}

	@Implementation
	protected static void nativeReleaseListener(int listener) {
		told.add("release " + listener);
	}
}
