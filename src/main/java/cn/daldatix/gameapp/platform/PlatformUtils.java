/*
 * Bridges string-based calls from the Lua game layer to Facebook login and sharing, three video-ad
 * SDKs and in-app payment, always answering with a String. Methods that take a listener handle
 * post their work to the activity's UI thread with AppActivityDelegate.sAppActivity.runOnUiThread,
 * return "" at once, and later report a plain string result back through Cocos2dxPlatformUtils on
 * the GL thread. The payment methods share one piece of state, the third-party flag in
 * PaymentManager, which startGooglePlaySetup sets. While that flag is off they delegate to
 * Cocos2dxPlatformUtils' Google Play flow, and while it is on they answer through PaymentManager.
 * Ad and payment completions report through callLuaFuncAndReleaseListenerOnGLThread, while the
 * Facebook and Adxmi callbacks use callLuaFuncWithListenerOnGLThread, so keep each method's
 * variant as it is when editing.
 */
package cn.daldatix.gameapp.platform;

import cn.daldatix.clickherololen.ads.AdColonyManager;
import cn.daldatix.clickherololen.ads.AdxmiManager;
import cn.daldatix.clickherololen.ads.VungleAdManager;
import cn.daldatix.clickherololen.facebook.FacebookAPI;
import cn.daldatix.clickherololen.social.PaymentManager;
import cn.daldatix.gameapp.AppActivityDelegate;
import cn.daldatix.gameapp.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import net.adxmi.android.video.VideoAdListener;

import com.vungle.publisher.EventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method is static and takes the jsonContent string even where it ignores it. Synchronous
 * queries return their answer directly, while listener-based calls deliver their outcome later.
 */
public class PlatformUtils {

    public static String initFBSession(String jsonContent) {
        return "";
    }

    /**
     * The boolean is turned into the literal strings "true" or "false" because the bridge only
     * carries strings back to the caller.
     */
    public static String isLogin(String jsonContent) {
        boolean isLogin = FacebookAPI.getInstance().isLogin();
        return isLogin? "true" : "false";
    }

    public static String getFBToken(String jsonContent) {
        return FacebookAPI.getInstance().getAccessToken();
    }

    /**
     * A null or empty UID is replaced by a fixed id string, so the caller never receives null or
     * an empty id from this method.
     */
    public static String getFBOpenId(String jsonContent) {
        String openId = FacebookAPI.getInstance().getUserUID();
        if (openId == null || openId.length() <= 0) {
            openId = "123456";
        }
        return openId;
    }

    public static String getFBNick(String jsonContent) {
        return FacebookAPI.getInstance().getUserName();
    }

    public static String getFBHead(String jsonContent) {
        return FacebookAPI.getInstance().getPicURL();
    }

    /**
     * Login is chained to getUserInfo, so "success" reaches Lua only after both calls succeed. An
     * error or cancel in either step reports "failed" or "cancel" to the same listener.
     */
    public static String loginFB(String jsonContent, final int listener) {
        // The SDK call runs on the UI thread and this method returns "" immediately. The caller
        // must wait for the listener rather than use the return value.
        AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {
            public void run() {
                FacebookAPI.getInstance().login(new FacebookAPI.InvokeCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        FacebookAPI.getInstance().getUserInfo(new FacebookAPI.InvokeCallback() {

                            @Override
                            public void onSuccess(Object result) {
                                Cocos2dxPlatformUtils.callLuaFuncWithListenerOnGLThread(listener, "success");
                            }

                            @Override
                            public void onError(int errorCode, String errExtra) {
                                Cocos2dxPlatformUtils.callLuaFuncWithListenerOnGLThread(listener, "failed");
                            }

                            @Override
                            public void onCancel() {
                                Cocos2dxPlatformUtils.callLuaFuncWithListenerOnGLThread(listener, "cancel");
                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode, String errExtra) {
                        Cocos2dxPlatformUtils.callLuaFuncWithListenerOnGLThread(listener, "failed");
                    }

                    @Override
                    public void onCancel() {
                        Cocos2dxPlatformUtils.callLuaFuncWithListenerOnGLThread(listener, "cancel");
                    }
                });
            }
        });
        return "";
    }

    /**
     * Expects a JSON object with string keys "msg" and "picUrl" and sends an empty recipient array
     * to inviteFriend. If parsing fails the exception is only logged and the listener is never
     * called.
     */
    public static String inviteFriendFB(String jsonContent, final int listener) {
        AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Parsing happens inside the UI-thread runnable, so a malformed or missing key
                    // surfaces there as JSONException and not in the caller.
                    JSONObject json = new JSONObject(jsonContent);
                    String msg = json.getString("msg");
                    String picUrl = json.getString("picUrl");

                    FacebookAPI.getInstance().inviteFriend(new String[0], msg, picUrl, new FacebookAPI.InvokeCallback() {

                        @Override
                        public void onSuccess(Object result) {
                            Cocos2dxPlatformUtils.callLuaFuncWithListenerOnGLThread(listener, "success");
                        }

                        @Override
                        public void onError(int errorCode, String errExtra) {
                            Cocos2dxPlatformUtils.callLuaFuncWithListenerOnGLThread(listener, "failed");
                        }

                        @Override
                        public void onCancel() {
                            Cocos2dxPlatformUtils.callLuaFuncWithListenerOnGLThread(listener, "cancel");
                        }
                    });
                } catch (JSONException e) {
                    LogUtils.e("error",e);
                }
            }
        });
        return "";
    }

    /**
     * Same three-way success/failed/cancel reporting as loginFB, without a follow-up user-info
     * fetch. jsonContent is not read.
     */
    public static String logoutFB(String jsonContent, final int listener) {
        AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {
            public void run() {
                FacebookAPI.getInstance().logout(new FacebookAPI.InvokeCallback() {

                    public void onSuccess(Object result) {
                        Cocos2dxPlatformUtils.callLuaFuncWithListenerOnGLThread(listener, "success");
                    }

                    public void onError(int errorCode, String errExtra) {
                        Cocos2dxPlatformUtils.callLuaFuncWithListenerOnGLThread(listener, "failed");
                    }

                    public void onCancel() {
                        Cocos2dxPlatformUtils.callLuaFuncWithListenerOnGLThread(listener, "cancel");
                    }
                });
            }
        });
        return "";
    }

    /**
     * Requires string keys "name", "description", "picture" and "link". A missing key throws
     * JSONException, which is logged and leaves the listener uncalled.
     */
    public static String shareFeedFB(String jsonContent, final int listener) {
        AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    JSONObject json = new JSONObject(jsonContent);
                    String name = json.getString("name");
                    String description = json.getString("description");
                    String picture = json.getString("picture");
                    String link = json.getString("link");
                    // sendShareFeed takes link before picture, the reverse of the order the keys
                    // are read, so keep this argument order when editing.
                    FacebookAPI.getInstance().sendShareFeed(name, description, link, picture, new FacebookAPI.InvokeCallback() {

                        @Override
                        public void onSuccess(Object result) {
                            Cocos2dxPlatformUtils.callLuaFuncWithListenerOnGLThread(listener, "success");
                        }

                        @Override
                        public void onError(int errorCode, String errExtra) {
                            Cocos2dxPlatformUtils.callLuaFuncWithListenerOnGLThread(listener, "failed");
                        }

                        @Override
                        public void onCancel() {
                            Cocos2dxPlatformUtils.callLuaFuncWithListenerOnGLThread(listener, "cancel");
                        }
                    });
                } catch (JSONException e) {
                    LogUtils.e("error",e);
                }
            }
        });
        return "";
    }

    /**
     * Reads "title" and "filePath" and hands them to the share-with-picture call. Like the other
     * share methods, a parse failure is only logged and produces no listener callback.
     */
    public static String sharePhotoFB(String jsonContent, final int listener) {
        AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    JSONObject json = new JSONObject(jsonContent);
                    String title = json.getString("title");
                    String path = json.getString("filePath");

                    FacebookAPI.getInstance().sendShareFeedWithPicAfterAuthorization(title, path, new FacebookAPI.InvokeCallback() {

                        @Override
                        public void onSuccess(Object result) {
                            Cocos2dxPlatformUtils.callLuaFuncWithListenerOnGLThread(listener, "success");
                        }

                        @Override
                        public void onError(int errorCode, String errExtra) {
                            Cocos2dxPlatformUtils.callLuaFuncWithListenerOnGLThread(listener, "failed");
                        }

                        @Override
                        public void onCancel() {
                            Cocos2dxPlatformUtils.callLuaFuncWithListenerOnGLThread(listener, "cancel");
                        }
                    });
                } catch (JSONException e) {
                    LogUtils.e("error",e);
                }
            }
        });
        return "";
    }

    /**
     * The id and secret are parsed on the calling thread, and only a successful parse posts loadAd
     * to the UI thread. A bad string is logged and nothing is posted. There is no listener, so the
     * caller learns readiness only by polling canShowVungleAd.
     */
    public static String loadVungleAd(String jsonContent) {
        try {
            JSONObject json = new JSONObject(jsonContent);
            final String id = json.getString("id");
            final String secret = json.getString("secret");
            AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {
                public void run() {
                    VungleAdManager.getInstance().loadAd(id, secret);
                }
            });
        } catch (JSONException e) {
            LogUtils.e("error",e);
        }
        return "";
    }

    /**
     * Answers synchronously on the calling thread with "true" or "false", without going through
     * the UI thread.
     */
    public static String canShowVungleAd(String jsonContent) {
        boolean ret = VungleAdManager.getInstance().canShowAd();
        return ret ? "true" : "false";
    }

    /**
     * Reports "true" only when onVideoView says the view completed. A partial view or
     * onAdUnavailable reports "false". onAdEnd, onAdStart and onAdPlayableChanged send nothing, so
     * each show produces its result from onVideoView or onAdUnavailable.
     */
    public static String showVungleAd(String jsonContent, final int listener) {
        AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {
            public void run() {
                VungleAdManager.getInstance().show(new EventListener() {
                    @Override
                    public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
                        if (isCompletedView) {
                            Cocos2dxPlatformUtils.callLuaFuncAndReleaseListenerOnGLThread(listener, "true");
                        } else {
                            Cocos2dxPlatformUtils.callLuaFuncAndReleaseListenerOnGLThread(listener, "false");
                        }
                    }

                    @Override
                    public void onAdEnd(boolean b) {
                    }

                    @Override
                    public void onAdStart() {
                    }

                    @Override
                    public void onAdUnavailable(String s) {
                        Cocos2dxPlatformUtils.callLuaFuncAndReleaseListenerOnGLThread(listener, "false");
                    }

                    @Override
                    public void onAdPlayableChanged(boolean b) {

                    }
                });
            }
        });
        return "";
    }

    /**
     * Same load pattern as loadVungleAd: parse "id" and "secret" first, then post loadAd. A parse
     * failure is only logged.
     */
    public static String loadAdColonyAd(String jsonContent) {
        try {
            JSONObject json = new JSONObject(jsonContent);
            final String id = json.getString("id");
            final String secret = json.getString("secret");
            AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {
                public void run() {
                    AdColonyManager.getInstance().loadAd(id, secret);
                }
            });
        } catch (JSONException e) {
            LogUtils.e("error",e);
        }
        return "";
    }

    /**
     * Synchronous readiness check returned as the strings "true" or "false".
     */
    public static String canShowAdColonyAd(String jsonContent) {
        boolean ret = AdColonyManager.getInstance().canShowAd();
        return ret ? "true" : "false";
    }

    /**
     * The single onCallback flag maps directly to the result: true gives "true" and false gives
     * "false".
     */
    public static String showAdColonyAd(String jsonContent, final int listener) {
        AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {
            public void run() {
                AdColonyManager.getInstance().show(new AdColonyManager.AdColonyInvokeCallback() {
                    @Override
                    public void onCallback(boolean isComplete) {
                        if (isComplete) {
                            Cocos2dxPlatformUtils.callLuaFuncAndReleaseListenerOnGLThread(listener, "true");
                        } else {
                            Cocos2dxPlatformUtils.callLuaFuncAndReleaseListenerOnGLThread(listener, "false");
                        }
                    }
                });
            }
        });
        return "";
    }

    /**
     * Same id/secret load pattern as the other ad networks. This class has no matching canShow
     * method for Adxmi.
     */
    public static String loadAdxmiAd(String jsonContent) {
        try {
            JSONObject json = new JSONObject(jsonContent);
            final String id = json.getString("id");
            final String secret = json.getString("secret");
            AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {
                public void run() {
                    AdxmiManager.getInstance().loadAd(id, secret);
                }
            });
        } catch (JSONException e) {
            LogUtils.e("error",e);
        }
        return "";
    }

    /**
     * An interrupted or failed play reports "false" and a completed play reports "true".
     * onVideoCallback is ignored, so it never produces a result.
     */
    public static String showAdxmiAd(String jsonContent, final int listener) {
        AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {
            public void run() {
                AdxmiManager.getInstance().show(new VideoAdListener() {
                    @Override
                    public void onVideoPlayInterrupt() {
                        Cocos2dxPlatformUtils.callLuaFuncWithListenerOnGLThread(listener, "false");
                    }

                    @Override
                    public void onVideoCallback(boolean b) {

                    }

                    @Override
                    public void onVideoPlayFail() {
                        Cocos2dxPlatformUtils.callLuaFuncWithListenerOnGLThread(listener, "false");
                    }

                    @Override
                    public void onVideoPlayComplete() {
                        Cocos2dxPlatformUtils.callLuaFuncWithListenerOnGLThread(listener, "true");
                    }
                });
            }
        });
        return "";
    }

    /**
     * Chooses the payment route. With the flag off and any content other than "thirdpay", the
     * Google Play setup is delegated and its return value passed through. Otherwise the UI thread
     * sets the flag from the content and reports "success". For example, with the flag on and
     * content "x", the flag is switched off and "success" is sent, but no Google Play setup runs
     * in this call. jsonContent must be non-null because equals is called on it.
     */
    public static String startGooglePlaySetup(final String jsonContent, final int listener) {
        if (!PaymentManager.getInstance().isThirdEnable() && !jsonContent.equals("thirdpay")) {
            return Cocos2dxPlatformUtils.startGooglePlaySetup(jsonContent, listener);
        } else {
            AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (jsonContent.equals("thirdpay")) {
                        PaymentManager.getInstance().setThirdEnable(true);
                    } else {
                        PaymentManager.getInstance().setThirdEnable(false);
                    }
                    Cocos2dxPlatformUtils.callLuaFuncWithListenerOnGLThread(listener, "success");
                }
            });
            return "";
        }
    }

    /**
     * With the flag on, jsonContent must be a JSON array of SKU strings, parsed on the calling
     * thread. Each product PaymentManager returns becomes an entry under "product". For example,
     * ["gem"] gives
     * {"product":[{"productId":"gem","price_amount_micros":0,"price_currency_code":"","price":<formatPrice>}]}.
     * A bad array is logged and no listener call is made.
     */
    public static String queryGooglePlayInventor(final String jsonContent, final int listener) {
        if (!PaymentManager.getInstance().isThirdEnable()) {
            return Cocos2dxPlatformUtils.queryGooglePlayInventor(jsonContent, listener);
        } else {
            try {
                final List<String> moreSkus = new ArrayList<String>();
                JSONArray json = new JSONArray(jsonContent);
                for(int i = 0; i < json.length(); i++) {
                    String rec = json.getString(i);
                    moreSkus.add(rec);
                }
                AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Built before the try so the listener always receives a string. If a put
                        // fails part-way, whatever was added so far is still sent.
                        JSONObject purchaseMap = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        try {
                            List<PaymentManager.ProductInfo> productList = PaymentManager.getInstance().queryProducts(moreSkus);
                            for (PaymentManager.ProductInfo info : productList) {
                                JSONObject jsonObj = new JSONObject();
                                jsonObj.put("productId", info.productId);
                                // Micros and currency are fixed values here, so callers must read
                                // the display text from "price" rather than compute from these
                                // fields.
                                jsonObj.put("price_amount_micros", 0);
                                jsonObj.put("price_currency_code", "");
                                jsonObj.put("price", info.formatPrice);
                                jsonArray.put(jsonObj);
                            }
                            purchaseMap.put("product", jsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Cocos2dxPlatformUtils.callLuaFuncWithListenerOnGLThread(listener, purchaseMap.toString());
                    }
                });
            } catch (JSONException e) {
                LogUtils.e("error",e);
            }
            return "";
        }
    }

    /**
     * With the flag on, jsonContent is taken as the raw SKU name and not parsed as JSON. The reply
     * is just {"productId": sku}, and PaymentManager is not called. In this class,
     * PaymentManager.buy runs only from consumeGooglePlay.
     */
    public static String purchaseGooglePlay(final String jsonContent, final int listener) {
        if (!PaymentManager.getInstance().isThirdEnable()) {
            return Cocos2dxPlatformUtils.purchaseGooglePlay(jsonContent, listener);
        } else {
            AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String skuName = jsonContent;
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put("productId", skuName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Cocos2dxPlatformUtils.callLuaFuncWithListenerOnGLThread(listener, jsonObj.toString());
                }
            });
            return "";
        }
    }

    /**
     * With the flag on, jsonContent is the raw SKU and PaymentManager.buy runs here. Success sends
     * {"productId": sku, "orderId": 0}. Both error and cancel send "failed", so the caller cannot
     * tell them apart.
     */
    public static String consumeGooglePlay(final String jsonContent, final int listener) {
        if (!PaymentManager.getInstance().isThirdEnable()) {
            return Cocos2dxPlatformUtils.consumeGooglePlay(jsonContent, listener);
        } else {
            AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Copied into a final local so the inner callback can put the SKU into its
                    // success reply.
                    final String skuName = jsonContent;
                    PaymentManager.getInstance().buy(skuName, new PaymentManager.InvokeCallback() {
                        public void onSuccess(Object result) {
                            JSONObject jsonObj = new JSONObject();
                            try {
                                jsonObj.put("productId", skuName);
                                jsonObj.put("orderId", 0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Cocos2dxPlatformUtils.callLuaFuncAndReleaseListenerOnGLThread(listener, jsonObj.toString());
                        }

                        public void onError(int errorCode, String errExtra) {
                            Cocos2dxPlatformUtils.callLuaFuncAndReleaseListenerOnGLThread(listener, "failed");
                        }

                        public void onCancel() {
                            Cocos2dxPlatformUtils.callLuaFuncAndReleaseListenerOnGLThread(listener, "failed");
                        }
                    });
                }
            });
            return "";
        }
    }

    /**
     * Runs whatever the third-party flag is set to and ignores jsonContent. A killBoss success
     * sends "true", and both error and cancel send "false".
     */
    public static String killMonster(final String jsonContent, final int listener) {
        AppActivityDelegate.sAppActivity.runOnUiThread(new Runnable() {
            public void run() {
                PaymentManager.getInstance().killBoss(new PaymentManager.InvokeCallback() {
                    public void onSuccess(Object result) {
                        Cocos2dxPlatformUtils.callLuaFuncAndReleaseListenerOnGLThread(listener, "true");
                    }

                    public void onError(int errorCode, String errExtra) {
                        Cocos2dxPlatformUtils.callLuaFuncAndReleaseListenerOnGLThread(listener, "false");
                    }

                    public void onCancel() {
                        Cocos2dxPlatformUtils.callLuaFuncAndReleaseListenerOnGLThread(listener, "false");
                    }
                });
            }
        });
        return "";
    }
}
