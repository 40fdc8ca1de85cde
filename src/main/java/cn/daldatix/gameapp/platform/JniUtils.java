package cn.daldatix.gameapp.platform;

import java.util.HashMap;
import java.util.Map;

/**
 * Numbered slots, from 1, shared with the native side: it fills the parameter slots before calling a
 * JNI entry point and reads the return slots after.
 */
public class JniUtils {
	/**
	 * A value stays until its slot is set again. Ints, floats and strings share one map per
	 * direction, so a slot holds whichever type was set last.
	 */
	private static final Map<Integer, Object> sParams = new HashMap<Integer, Object>();
	private static final Map<Integer, Object> sRets = new HashMap<Integer, Object>();

	public static void setParamOfString(int index, String value) {
		sParams.put(index, value);
	}

	public static void setParamOfInt(int index, int value) {
		sParams.put(index, value);
	}

	public static void setParamOfFloat(int index, float value) {
		sParams.put(index, value);
	}

	public static String getParamOfString(int index) {
		return (String) sParams.get(index);
	}

	/**
	 * An unset slot throws NullPointerException on unboxing; a slot of another type throws
	 * ClassCastException. The string getters return null for an unset slot.
	 */
	public static int getParamOfInt(int index) {
		return (Integer) sParams.get(index);
	}

	public static float getParamOfFloat(int index) {
		return (Float) sParams.get(index);
	}

	public static void setRetOfInt(int index, int value) {
		sRets.put(index, value);
	}

	public static void setRetOfString(int index, String value) {
		sRets.put(index, value);
	}

	public static int getRetOfInt(int index) {
		return (Integer) sRets.get(index);
	}

	public static String getRetOfString(int index) {
		return (String) sRets.get(index);
	}
}
