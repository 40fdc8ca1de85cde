/*
 * Bridges the Cocos2d-x native and Lua side to Android text measurement, device info, billing,
 * game services, analytics, video, sharing and screen flags. Native code either calls the
 * no-argument JNI entry points, which read numbered parameter slots from JniUtils and write
 * results back to numbered return slots, or passes a function name and a JSON string to
 * callPlatformFunction or callPlatformFuncWithScriptListener. Those dispatch by reflection, first
 * to the class given to registerExtendedPlatformUtils and then to this class. Most handlers post
 * their work to the UI thread through AppActivityDelegate.sAppActivity, which must already be set,
 * and return "" at once. Any result goes back later through an integer listener handle that is
 * posted to the GL thread and handed to a native method.
 */
package cn.daldatix.gameapp.platform;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.WindowManager;

import cn.daldatix.gameapp.AppActivityDelegate;
import cn.daldatix.gameapp.ConfigInfo;
import cn.daldatix.gameapp.DeviceInfo;
import cn.daldatix.gameapp.analytics.FlurryManager;
import cn.daldatix.gameapp.analytics.TalkingDataManager;
import cn.daldatix.gameapp.basegameutils.GameManager;
import cn.daldatix.gameapp.googleplayutils.Inventory;
import cn.daldatix.gameapp.googleplayutils.Purchase;
import cn.daldatix.gameapp.googleplayutils.SkuDetails;
import cn.daldatix.gameapp.notification.LocalNotification;
import cn.daldatix.gameapp.notification.LocalNotificationManager;
import cn.daldatix.gameapp.payment.GooglePlayBillingManager;
import cn.daldatix.gameapp.utils.FileUtils;
import cn.daldatix.gameapp.utils.LogUtils;
import cn.daldatix.gameapp.videoplay.VideoPlayManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxBitmap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// methods used by native code

public class Cocos2dxPlatformUtils {
	/**
	 * Optional class searched before this one by both reflective dispatchers; while it is null,
	 * getMethod throws a NullPointerException, which is caught, so lookup falls through to this
	 * class.
	 */
	static Class<?> extendedPlatformUtilsClass = null;

	/**
	 * Pixel size pair returned by the two measuring methods and copied into the JNI return slots
	 * by their no-argument wrappers.
	 */
	public static class ImageSize {
		public int width;
		public int height;

		public ImageSize(int w, int h) {
			width = w;
			height = h;
		}
	}

	/**
	 * Measures wrapped text: the widest line gives the width, and line count times one line height
	 * gives the height. For example, 3 lines of 40, 75 and 60 px with metrics top -20 and bottom 6
	 * give 75 x 78. If splitString returns no lines, the result is 0 x 0.
	 */
	public static ImageSize calculateStringSize(String string, String fontName, int fontSize, int limitWidth) {
		// Negative widths are clamped to 0 before being passed as the wrap limit to splitString.
		if (limitWidth < 0) {
			limitWidth = 0;
		}
		string = Cocos2dxBitmap.refactorString(string);
		Paint textPaint = Cocos2dxBitmap.newPaint(fontName, fontSize, 1);
		String[] splitString = Cocos2dxBitmap.splitString(string, limitWidth, 0, textPaint);
		int width = 0;
		int height = 0;

		for (String line : splitString) {
			// Each line's width is rounded up so that text drawn into a box of this size is not
			// clipped by a fractional pixel.
			int lineWidth = (int) Math.ceil(textPaint.measureText(line, 0, line.length()));
			if (lineWidth > width) {
				width = lineWidth;
			}
		}

		Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
		// Line height is bottom minus top from the integer font metrics, so it includes the space
		// above the ascent and below the descent.
		int lineHeight = (int) Math.ceil(fm.bottom - fm.top);
		height = lineHeight * splitString.length;
		return new ImageSize(width, height);
	}

	/**
	 * Same wrapping as calculateStringSize, but the width comes only from the last line while the
	 * height still covers every line. For example, lines of 75 and 30 px with a 26 px line height
	 * give 30 x 52, which lets a caller place something right after the final line.
	 */
	public static ImageSize calculateStringLastLineSize(String string, String fontName, int fontSize, int limitWidth) {
		if (limitWidth < 0) {
			limitWidth = 0;
		}
		string = Cocos2dxBitmap.refactorString(string);
		Paint textPaint = Cocos2dxBitmap.newPaint(fontName, fontSize, 1);
		String[] splitString = Cocos2dxBitmap.splitString(string, limitWidth, 0, textPaint);
		int width = 0;
		int height = 0;

		// With no lines, the width and height stay 0 and no metrics are read.
		if (splitString.length > 0) {
			String lastLine = splitString[splitString.length - 1];
			width = (int) Math.ceil(textPaint.measureText(lastLine, 0, lastLine.length()));

			Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
			int lineHeight = (int) Math.ceil(fm.bottom - fm.top);
			height = lineHeight * splitString.length;
		}

		return new ImageSize(width, height);
	}

	/**
	 * JNI entry point: reads the text from slot 1, the font from slot 2, the size from slot 3 and
	 * the wrap width from slot 4, then writes the width to return slot 1 and the height to slot 2.
	 */
	public static void calculateStringSize() {
		String text = JniUtils.getParamOfString(1);
		String fontFilePath = JniUtils.getParamOfString(2);
		int fontSize = JniUtils.getParamOfInt(3);
		// The float width is truncated toward zero by the cast, so 120.9 becomes 120.
		int rectWidth = (int) JniUtils.getParamOfFloat(4);
		ImageSize result = calculateStringSize(text, fontFilePath, fontSize, rectWidth);

		JniUtils.setRetOfInt(1, result.width);
		JniUtils.setRetOfInt(2, result.height);

	}

	/**
	 * JNI entry point with the same slot layout as calculateStringSize, returning the last line's
	 * width and the total height.
	 */
	public static void calculateStringLastLineSize() {
		String text = JniUtils.getParamOfString(1);
		String fontFilePath = JniUtils.getParamOfString(2);
		int fontSize = JniUtils.getParamOfInt(3);
		int rectWidth = (int) JniUtils.getParamOfFloat(4);
		ImageSize result = calculateStringLastLineSize(text, fontFilePath, fontSize, rectWidth);

		JniUtils.setRetOfInt(1, result.width);
		JniUtils.setRetOfInt(2, result.height);

	}

	public static String getPlatformName() {
		return "android";
	}

	/**
	 * Returns "tv" only when ConfigInfo.tvEnable is set; otherwise it returns an empty string.
	 */
	public static String getPlatformCategoryName() {
		if (ConfigInfo.tvEnable) {
			return "tv";
		} else {
			return "";
		}
	}

	/**
	 * These getters only read static fields of DeviceInfo and ConfigInfo at call time and compute
	 * nothing here.
	 */
	public static String getVersionName() {
		return DeviceInfo.apkVersionName;
	}

	public static int getVersionCode() {
		return DeviceInfo.apkVersionCode;
	}

	public static String getLanguageName() {
		return DeviceInfo.language;
	}

	public static String getLocationName() {
		return DeviceInfo.country;
	}

	public static String getMacAddress() {
		return DeviceInfo.macAddress;
	}

	public static String getIpAddress() {
		return DeviceInfo.ipAddress;
	}

	public static String getUDID() {
		return DeviceInfo.udid;
	}

	public static String getUUID() {
		return DeviceInfo.uuid;
	}

	public static String getDeviceName() {
		return DeviceInfo.deviceName;
	}

	public static String getOsVersion() {
		return DeviceInfo.osVersion;
	}

	public static String getCpuAbi() {
		return DeviceInfo.cpuAbi;
	}

	public static boolean isJailbreak() {
		return DeviceInfo.jailbreak;
	}

	public static int getSimNetworkType() {
		return DeviceInfo.simNetworkType;
	}

	public static int getSimPhoneType() {
		return DeviceInfo.simPhoneType;
	}

	public static String getChannelName() {
		return ConfigInfo.gameAppChannel;
	}

	/**
	 * Stores the class that both dispatchers search first; a later call replaces the earlier one.
	 */
	public static void registerExtendedPlatformUtils(Class<?> className) {
		extendedPlatformUtilsClass = className;
	}

	/**
	 * JNI entry point: slot 1 holds the function name and slot 2 the JSON argument, and the
	 * dispatcher's string result goes to return slot 1.
	 */
	public static void callPlatformFunction() {
		String funcName = JniUtils.getParamOfString(1);
		String jsonContent = JniUtils.getParamOfString(2);
		String ret = Cocos2dxPlatformUtils.callPlatformFunction(funcName, jsonContent);
		JniUtils.setRetOfString(1, ret);
	}

	/**
	 * Looks up a public method named funcName that takes exactly one String, first on the extended
	 * class and then on this class. The class object is passed as the invoke receiver, which works
	 * for static methods. Any failure, including a missing method, a wrong return type or an
	 * exception thrown inside the target, is caught and logged, and the result is then "".
	 */
	public static String callPlatformFunction(String funcName, String jsonContent) {
		String ret = "";

		// This flag is set only after invoke returns normally, so an exception thrown inside an
		// extended method also makes the lookup try this class.
		boolean isFoundMethod = false;
		try {
			Method func = extendedPlatformUtilsClass.getMethod(funcName, String.class);
			ret = (String) func.invoke(extendedPlatformUtilsClass, jsonContent);
			isFoundMethod = true;
		} catch (Exception ex) {
			LogUtils.log("In extended class, reflect can't find (" + funcName + ")(" + jsonContent + ")");
		}

		if (!isFoundMethod) {
			Class<?> thisClass = Cocos2dxPlatformUtils.class;
			try {
				Method func = thisClass.getMethod(funcName, String.class);
				ret = (String) func.invoke(thisClass, jsonContent);
			} catch (Exception ex) {
				LogUtils.w("reflect can't find (" + funcName + ")(" + jsonContent + ")");
			}
		}

		return ret;
	}

	public static void callPlatformFuncWithScriptListener() {
		String funcName = JniUtils.getParamOfString(1);
		String jsonContent = JniUtils.getParamOfString(2);
		int listener = JniUtils.getParamOfInt(3);
		Cocos2dxPlatformUtils.callPlatformFuncWithScriptListener(funcName, jsonContent, listener);
	}

	/**
	 * Same two-step lookup as callPlatformFunction, but it needs a signature of (String, int) and
	 * discards the return value. Most handlers below in this file match that shape, for example
	 * purchaseGooglePlay.
	 */
	public static void callPlatformFuncWithScriptListener(String funcName, String jsonContent, int listener) {
		boolean isFoundMethod = false;
		try {
			Method func = extendedPlatformUtilsClass.getMethod(funcName, String.class, int.class);
			func.invoke(extendedPlatformUtilsClass, jsonContent, listener);
			isFoundMethod = true;
		} catch (Exception ex) {
			LogUtils.log("In extended class, reflect can't find (" + funcName + ")(" + jsonContent + ")");
		}

		if (!isFoundMethod) {
			Class<?> thisClass = Cocos2dxPlatformUtils.class;
			try {
				Method func = thisClass.getMethod(funcName, String.class, int.class);
				func.invoke(thisClass, jsonContent, listener);
			} catch (Exception ex) {
				LogUtils.w("reflect can't find (" + funcName + ")(" + jsonContent + ")");
			}
		}
	}

	/**
	 * Posts the named native Lua call to the GL thread so that it runs there rather than on the UI
	 * thread or a callback thread.
	 */
	public static void callLuaFunctionOnGLThread(final String name, final String jsonContent) {
		AppActivityDelegate.sAppActivity.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				Cocos2dxPlatformUtils.callLuaFunction(name, jsonContent);

			}
		});
	}

	/**
	 * Used by every listener-based handler in this file to report results. It calls the native
	 * method that does not carry "Release" in its name, so none of these handlers use the release
	 * variant.
	 */
	public static void callLuaFuncWithListenerOnGLThread(final int listener, final String jsonContent) {
		AppActivityDelegate.sAppActivity.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				Cocos2dxPlatformUtils.callLuaFuncWithListener(listener, jsonContent);

			}
		});
	}

	public static void callLuaFuncAndReleaseListenerOnGLThread(final int listener, final String jsonContent) {
		AppActivityDelegate.sAppActivity.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				Cocos2dxPlatformUtils.callLuaFuncAndReleaseListener(listener, jsonContent);

			}
		});
	}

	/**
	 * These four methods call the native methods directly on the current thread. The OnGLThread
	 * variants above wrap them when the caller is on a different thread.
	 */
	public static void callLuaFunction(String name, String jsonContent) {
		Cocos2dxPlatformUtils.nativeCallLuaFunction(name, jsonContent);
	}

	public static void callLuaFuncWithListener(int listener, String jsonContent) {
		Cocos2dxPlatformUtils.nativeCallLuaFuncWithListener(listener, jsonContent);
	}

	public static void callLuaFuncAndReleaseListener(int listener, String jsonContent) {
		Cocos2dxPlatformUtils.nativeCallLuaFuncAndReleaseListener(listener, jsonContent);
	}

	public static void releaseListener(int listener) {
		Cocos2dxPlatformUtils.nativeReleaseListener(listener);
	}

	/**
	 * The argument is ignored; the market page opened is always for this app's own package name.
	 */
	public static String openMarket(String jsonContent) {
		final String packageName = DeviceInfo.packageName;
		AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AppActivityDelegate.openMarket(packageName);

			}
		});
		return "";
	}

	/**
	 * The argument is not parsed as JSON; the whole string is used as the URL to open.
	 */
	public static String openBrowser(String jsonContent) {
		final String url = jsonContent;
		AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AppActivityDelegate.openBrowser(url);

			}
		});
		return "";
	}

	/**
	 * Expects JSON with intervalTime, title and text. A missing key throws JSONException before
	 * anything is posted, so nothing is scheduled and only the error is logged.
	 */
	public static String registerLocalPushNotification(String jsonContent) {
		try {
			JSONObject json = new JSONObject(jsonContent);
			final String intervalTime = json.getString("intervalTime");
			final String title = json.getString("title");
			final String text = json.getString("text");
			AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Any unrecognised interval keeps the one-day default of 86400 seconds.
					// "month" means a fixed 30 days (30 x 86400 = 2592000).
					int second = 86400;
					if (intervalTime.equals("day")) {
						second = 86400;
					} else if (intervalTime.equals("week")) {
						second = 86400 * 7;
					} else if (intervalTime.equals("hour")) {
						second = 3600;
					} else if (intervalTime.equals("month")) {
						second = 2592000;
					}

					LocalNotification noti = new LocalNotification(title, text, second);

					LocalNotificationManager.getInstance().registerAlarmNotification(noti);
				}
			});
		} catch (JSONException e) {
			LogUtils.e("error", e);
		}
		return "";
	}

	/**
	 * Starts billing setup on the UI thread. The listener receives "" on success or "failed" on
	 * error.
	 */
	public static String startGooglePlaySetup(final String jsonContent, final int listener) {
		AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				GooglePlayBillingManager.getInstance().startSetup(jsonContent, new GooglePlayBillingManager.InvokeCallback() {

					@Override
					public void onSuccess(Object result) {
						Cocos2dxPlatformUtils.callLuaFuncWithListenerOnGLThread(listener, "");
					}

					@Override
					public void onError(int errorCode, String errExtra) {
						Cocos2dxPlatformUtils.callLuaFuncWithListenerOnGLThread(listener, "failed");
					}

				});
			}
		});
		return "";
	}

	/**
	 * Expects a JSON array of SKU strings, such as ["gem_small","gem_big"], parsed before posting.
	 * A malformed array is only logged, and the listener is never called. On success, the listener
	 * receives {"product":[...],"purchase":[{"data":...,"sig":...}]}.
	 */
	public static String queryGooglePlayInventor(final String jsonContent, final int listener) {
		try {
			final List<String> moreSkus = new ArrayList<String>();
			JSONArray json = new JSONArray(jsonContent);
			for (int i = 0; i < json.length(); i++) {
				String rec = json.getString(i);
				moreSkus.add(rec);
			}
			AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					GooglePlayBillingManager.getInstance().queryInventory(moreSkus, new GooglePlayBillingManager.InvokeCallback() {

						@Override
						public void onSuccess(Object result) {
							Inventory inventory = (Inventory) result;

							List<Purchase> purchaseList = inventory.getAllPurchases();
							LogUtils.log("purchaseList size: " + purchaseList.size());
							JSONArray jsonPurchase = new JSONArray();
							for (Purchase purchase : purchaseList) {
								try {
									JSONObject rec = new JSONObject();
									// Each owned purchase is sent as its original JSON string plus
									// signature, so the script side receives the purchase data
									// unchanged along with its signature.
									rec.put("data", purchase.getOriginalJson());
									rec.put("sig", purchase.getSignature());
									jsonPurchase.put(rec);

								} catch (JSONException e) {
									LogUtils.e("error", e);
								}
							}
							JSONArray jsonProduct = new JSONArray();

							// Products follow the order of the requested SKUs. A SKU with no
							// details makes skuDetails null, and the resulting exception is caught
							// by the broad catch, so that SKU is left out and the others are still
							// reported.
							for (String sku : moreSkus) {
								SkuDetails skuDetails = inventory.getSkuDetails(sku);
								try {
									JSONObject obj = new JSONObject(skuDetails.getJson());
									jsonProduct.put(obj);

								} catch (Exception e) {
									LogUtils.e("error", e);
								}

							}
							JSONObject jsonRoot = new JSONObject();
							try {
								jsonRoot.put("product", jsonProduct);
								jsonRoot.put("purchase", jsonPurchase);
							} catch (JSONException e) {

								e.printStackTrace();
							}
							Cocos2dxPlatformUtils.callLuaFuncWithListenerOnGLThread(listener, jsonRoot.toString());
						}

						@Override
						public void onError(int errorCode, String errExtra) {
							Cocos2dxPlatformUtils.callLuaFuncWithListenerOnGLThread(listener, "failed");
						}

					});
				}
			});
		} catch (JSONException e) {
			LogUtils.e("error", e);
		}

		return "";
	}

	/**
	 * Expects JSON with "id" (the SKU) and "payload". The listener receives {"data","sig"} on
	 * success or "failed" on error.
	 */
	public static String purchaseGooglePlay(final String jsonContent, final int listener) {
		AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String skuName = "";
				String payload = "";
				// Parsing happens on the UI thread. If it fails, the empty defaults are passed to
				// purchase unchanged.
				try {
					JSONObject json = new JSONObject(jsonContent);
					skuName = json.getString("id");
					payload = json.getString("payload");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				GooglePlayBillingManager.getInstance().purchase(skuName, payload, new GooglePlayBillingManager.InvokeCallback() {

					@Override
					public void onSuccess(Object result) {
						Purchase purchase = (Purchase) result;
						String jsonStr = purchase.getOriginalJson();
						// Nulls are replaced with "" so that both keys are always present in the
						// reply.
						if (jsonStr == null) {
							jsonStr = "";
						}
						String sigStr = purchase.getSignature();
						if (sigStr == null) {
							sigStr = "";
						}
						JSONObject json = new JSONObject();
						try {
							json.put("data", jsonStr);
							json.put("sig", sigStr);

						} catch (JSONException e) {
							e.printStackTrace();
						}

						Cocos2dxPlatformUtils.callLuaFuncWithListenerOnGLThread(listener, json.toString());
					}

					@Override
					public void onError(int errorCode, String errExtra) {
						Cocos2dxPlatformUtils.callLuaFuncWithListenerOnGLThread(listener, "failed");
					}

				});
			}
		});
		return "";
	}

	/**
	 * Takes the {"data","sig"} pair that purchaseGooglePlay or the inventory query returned and
	 * hands it to the billing manager to consume.
	 */
	public static String consumeGooglePlay(final String jsonContent, final int listener) {
		AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String dataStr = "";
				String sigStr = "";
				try {
					JSONObject json = new JSONObject(jsonContent);
					dataStr = json.getString("data");
					sigStr = json.getString("sig");

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Copies into final locals because the anonymous callback below can only capture
				// effectively final values.
				final String sig = sigStr;
				final String data = dataStr;
				GooglePlayBillingManager.getInstance().consume(data, sig, new GooglePlayBillingManager.InvokeCallback() {

					@Override
					public void onSuccess(Object result) {
						Purchase purchase = (Purchase) result;
						JSONObject json = new JSONObject();
						try {
							// Unlike the purchase path, no null substitution is done here. With
							// org.json, putting a null value removes the key, so a reply may lack
							// "data" or "sig".
							json.put("data", purchase.getOriginalJson());
							json.put("sig", purchase.getSignature());

						} catch (JSONException e) {
							e.printStackTrace();
						}

						Cocos2dxPlatformUtils.callLuaFuncWithListenerOnGLThread(listener, json.toString());
					}

					@Override
					public void onError(int errorCode, String errExtra) {
						Cocos2dxPlatformUtils.callLuaFuncWithListenerOnGLThread(listener, "failed");
					}

				});
			}
		});
		return "";
	}

	/**
	 * The argument is unused. The listener gets "true" or "false" depending on whether GameManager
	 * setup succeeds.
	 */
	public static String setupGameCenter(String jsonContent, final int listener) {
		AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameManager.getInstance().setup(new GameManager.InvokeCallback() {
					@Override
					public void onSuccess(Object result) {
						LogUtils.log("GameManager.Setup success");
						callLuaFuncWithListenerOnGLThread(listener, "true");
					}

					@Override
					public void onError(int errorCode, String errExtra) {
						LogUtils.log("GameManager.Setup failed");
						callLuaFuncWithListenerOnGLThread(listener, "false");
					}
				});

			}

		});
		return "";
	}

	/**
	 * Replies as soon as showLeaderboards returns, so "true" reflects that call's boolean result
	 * rather than anything the user does on the board.
	 */
	public static String showLeaderBoards(String jsonContent, final int listener) {
		AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				boolean ret = GameManager.getInstance().showLeaderboards();
				if (ret) {
					callLuaFuncWithListenerOnGLThread(listener, "true");
				} else {
					callLuaFuncWithListenerOnGLThread(listener, "false");
				}

			}
		});
		return "";
	}

	/**
	 * Expects JSON with "id" and an integer "score". A parse failure happens before posting, so
	 * the listener is never called.
	 */
	public static String submitScore(String jsonContent, final int listener) {
		try {
			JSONObject json = new JSONObject(jsonContent);
			final String id = json.getString("id");
			final int score = json.getInt("score");
			AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					boolean ret = GameManager.getInstance().submitScore(id, score);
					if (ret) {
						callLuaFuncWithListenerOnGLThread(listener, "true");
					} else {
						callLuaFuncWithListenerOnGLThread(listener, "false");
					}

				}
			});
		} catch (JSONException e) {
			LogUtils.e("error", e);
		}

		return "";
	}

	/**
	 * Like showLeaderBoards, this reports only the boolean returned by showAchievement.
	 */
	public static String showAchievement(String jsonContent, final int listener) {
		AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				boolean ret = GameManager.getInstance().showAchievement();
				if (ret) {
					callLuaFuncWithListenerOnGLThread(listener, "true");
				} else {
					callLuaFuncWithListenerOnGLThread(listener, "false");
				}

			}
		});
		return "";
	}

	/**
	 * Expects JSON with the achievement "id". Bad JSON is logged, and the listener receives
	 * nothing.
	 */
	public static String completeAchievement(String jsonContent, final int listener) {
		try {
			JSONObject json = new JSONObject(jsonContent);
			final String id = json.getString("id");
			AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					boolean ret = GameManager.getInstance().completeAchievement(id);
					if (ret) {
						callLuaFuncWithListenerOnGLThread(listener, "true");
					} else {
						callLuaFuncWithListenerOnGLThread(listener, "false");
					}

				}
			});
		} catch (JSONException e) {
			LogUtils.e("error", e);
		}
		return "";
	}

	/**
	 * Passes the raw string to the Flurry manager unparsed; what it contains is defined by
	 * FlurryManager.
	 */
	public static String startFlurrySession(final String jsonContent) {
		AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				FlurryManager.getInstance().startSession(jsonContent);

			}
		});
		return "";
	}

	public static String setFlurryAcount(final String jsonContent) {
		AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				FlurryManager.getInstance().setUserId(jsonContent);

			}
		});
		return "";
	}

	/**
	 * Builds a string map from every key of the JSON object, including "event" itself, and logs it
	 * under the event id. A value that is not a JSON string throws ClassCastException, which this
	 * JSONException catch does not handle. When the call came through callPlatformFunction, the
	 * reflective catch there logs the error and returns "".
	 */
	public static String logFlurryEvent(final String jsonContent) {
		try {
			JSONObject json = new JSONObject(jsonContent);
			final String eventId = json.getString("event");
			final Map<String, String> eventMap = new HashMap<String, String>();
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				String val = (String) json.get(key);
				eventMap.put(key, val);
			}

			AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					FlurryManager.getInstance().logFlurryEvent(eventId, eventMap);

				}
			});
		} catch (JSONException e) {
			LogUtils.e("error", e);
		}
		return "";
	}

	/**
	 * The TalkingData methods that take a raw string pass it to the manager unparsed.
	 */
	public static String startTDSession(final String jsonContent) {
		AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				TalkingDataManager.getInstance().startSession(jsonContent);

			}
		});
		return "";
	}

	public static String setTDAcount(final String jsonContent) {
		AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				TalkingDataManager.getInstance().setUserId(jsonContent);

			}
		});
		return "";
	}

	/**
	 * Needs all six keys. Any one missing throws JSONException before posting, so no charge
	 * request is recorded.
	 */
	public static String requestTDCharge(final String jsonContent) {
		try {
			JSONObject json = new JSONObject(jsonContent);
			final String orderId = json.getString("orderId");
			final String iapId = json.getString("iapId");
			final double price = json.getDouble("price");
			final String currency = json.getString("currency");
			final int count = json.getInt("count");
			final String payType = json.getString("payType");
			AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					TalkingDataManager.getInstance().requestTDCharge(orderId, iapId, price, currency, count, payType);

				}
			});
		} catch (JSONException e) {
			LogUtils.e("error", e);
		}

		return "";
	}

	public static String chargeTDSuccess(final String jsonContent) {
		AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				TalkingDataManager.getInstance().chargeTDSuccess(jsonContent);

			}
		});
		return "";
	}

	/**
	 * The price is read with getInt, which truncates a fractional JSON number, so 9.99 is sent as
	 * 9.
	 */
	public static String purchaseTDItem(final String jsonContent) {
		try {
			JSONObject json = new JSONObject(jsonContent);
			final String itemName = json.getString("item");
			final int count = json.getInt("count");
			final int price = json.getInt("price");
			AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					TalkingDataManager.getInstance().purchaseTDItem(itemName, count, price);

				}
			});
		} catch (JSONException e) {
			LogUtils.e("error", e);
		}

		return "";
	}

	/**
	 * Same map building as logFlurryEvent, with the same ClassCastException behaviour for
	 * non-string values.
	 */
	public static String logTDEvent(final String jsonContent) {
		try {
			JSONObject json = new JSONObject(jsonContent);
			final String eventId = json.getString("event");
			final Map<String, String> eventMap = new HashMap<String, String>();
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				String val = (String) json.get(key);
				eventMap.put(key, val);
			}

			AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					TalkingDataManager.getInstance().logTDEvent(eventId, eventMap);

				}
			});
		} catch (JSONException e) {
			LogUtils.e("error", e);
		}
		return "";
	}

	/**
	 * Expects JSON with "filePath" and a boolean "noSkip". The listener receives "true" when the
	 * video finishes completely and "false" otherwise, for example when it is skipped.
	 */
	public static String playVideo(final String jsonContent, final int listener) {
		try {
			JSONObject json = new JSONObject(jsonContent);
			final String filePath = json.getString("filePath");
			final boolean noSkip = json.getBoolean("noSkip");

			AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					VideoPlayManager.getInstance().playVideo(filePath, noSkip, new VideoPlayManager.OnVideoFinishListener() {

						@Override
						public void onVideoFinish(boolean isComplete) {
							if (isComplete) {
								Cocos2dxPlatformUtils.callLuaFuncWithListenerOnGLThread(listener, "true");
							} else {
								Cocos2dxPlatformUtils.callLuaFuncWithListenerOnGLThread(listener, "false");
							}
						}
					});
				}
			});
		} catch (JSONException e) {
			LogUtils.e("error", e);
		}
		return "";
	}

	/**
	 * A case-insensitive "true" sets FLAG_KEEP_SCREEN_ON on the activity window; any other string
	 * clears it. Window flags are changed on the UI thread.
	 */
	public static String setLockScreenEnable(final String jsonContent) {
		AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (jsonContent.equalsIgnoreCase("true")) {
					AppActivityDelegate.sAppActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} else {
					AppActivityDelegate.sAppActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		});
		return "";
	}

	/**
	 * Expects JSON with "title", "path" and "url". Opens a share chooser with the copied image
	 * attached and "title url" as the text. Any exception, including a missing key or a failed
	 * copy, sends "false" to the listener.
	 */
	public static String shareAndroidIntent(final String jsonContent, final int listener) {
		AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(jsonContent);
					String title = json.getString("title");
					String picture = json.getString("path");
					String url = json.getString("url");
					// copy the picture to sdcard so other apps can read it

					String filePath = FileUtils.copyFileToSdcard(picture);
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_SUBJECT, title);
					intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AppActivityDelegate.sAppActivity.startActivity(Intent.createChooser(intent, "Share"));

					// "success" is sent as soon as the chooser starts, not after the user actually
					// shares; the error path sends "false" rather than "failed".
					Cocos2dxPlatformUtils.callLuaFuncWithListenerOnGLThread(listener, "success");

				} catch (Exception e) {

					Cocos2dxPlatformUtils.callLuaFuncWithListenerOnGLThread(listener, "false");
				}
			}
		});
		return "";
	}

	/**
	 * Implemented in the native library and bound through JNI by their names and signatures, so
	 * renaming or moving these methods breaks the binding.
	 */
	private native static void nativeCallLuaFunction(String name, String jsonContent);

	private native static void nativeCallLuaFuncWithListener(int listener, String jsonContent);

	private native static void nativeCallLuaFuncAndReleaseListener(int listener, String jsonContent);

	private native static void nativeReleaseListener(int listener);
}
