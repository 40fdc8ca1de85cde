package net.adxmi.android;

import android.content.Context;

/**
 * Stand-in for the Adxmi SDK's AdManager (ad service): holds the app's keys, given by init. It belongs to the
 * context it was got for; another context gets a fresh one.
 */
public class AdManager {
    private static AdManager instance = null;
    private final Context mContext;
    private String mAppId = null;

    private AdManager(Context context) {
        mContext = context;
    }

    public static AdManager getInstance(Context context) {
        if (instance == null || instance.mContext != context) {
            instance = new AdManager(context);
        }
        return instance;
    }

    public void init(String appId, String appSecret) {
        mAppId = appId;
    }

    /** Whether init has given the keys; the video ads ask before they are served. */
    public boolean isInitialised() {
        return mAppId != null;
    }
}
