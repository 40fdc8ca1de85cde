package net.adxmi.android.video;

import android.content.Context;

import net.adxmi.android.AdManager;

/**
 * Stand-in for the Adxmi SDK's VideoAdManager (ad service): a request gets a video once AdManager has its keys,
 * and showVideo plays that video to the end. There is no ad server, so the video stays ready after each play.
 * Like AdManager, it belongs to the context it was got for.
 */
public class VideoAdManager {
    /** The code a request fails with before AdManager.init. */
    public static final int ERROR_NOT_INITIALISED = -1;
    private static VideoAdManager instance = null;
    private final Context mContext;
    private boolean mVideoReady = false;

    private VideoAdManager(Context context) {
        mContext = context;
    }

    public static VideoAdManager getInstance(Context context) {
        if (instance == null || instance.mContext != context) {
            instance = new VideoAdManager(context);
        }
        return instance;
    }

    public void requestVideoAd(VideoAdRequestListener listener) {
        if (AdManager.getInstance(mContext).isInitialised()) {
            mVideoReady = true;
            listener.onRequestSucceed();
        } else {
            listener.onRequestFail(ERROR_NOT_INITIALISED);
        }
    }

    public void showVideo(Context context, VideoAdListener listener) {
        if (mVideoReady) {
            listener.onVideoPlayComplete();
        } else {
            listener.onVideoPlayFail();
        }
    }

    /** Lets the video go. */
    public void onDestroy() {
        mVideoReady = false;
    }
}
