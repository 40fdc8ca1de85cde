package com.vungle.publisher;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Vungle SDK's VunglePub (ad service): after init an ad is playable, and playAd plays it through
 * to the end; there is no ad server, so the ad stays playable after each play.
 */
public class VunglePub {
    private static final int AD_DURATION_MILLIS = 15000;
    private static VunglePub instance = null;
    private final List<EventListener> mListeners = new ArrayList<EventListener>();
    private boolean mPlayable = false;

    public static VunglePub getInstance() {
        if (instance == null) {
            instance = new VunglePub();
        }
        return instance;
    }

    public void init(Context context, String appId) {
        // Playable at once here, unlike the Vungle SDK, which must first download an ad.
        if (!mPlayable) {
            mPlayable = true;
            for (EventListener listener : mListeners) {
                listener.onAdPlayableChanged(true);
            }
        }
    }

    /** Nothing plays in the background here, so there is nothing to pause or resume. */
    public void onPause() {
    }

    public void onResume() {
    }

    public boolean isAdPlayable() {
        return mPlayable;
    }

    public void clearEventListeners() {
        mListeners.clear();
    }

    public void setEventListeners(EventListener... listeners) {
        mListeners.clear();
        mListeners.addAll(Arrays.asList(listeners));
    }

    public void playAd() {
        for (EventListener listener : mListeners) {
            if (!mPlayable) {
                listener.onAdUnavailable("no ad playable: init has not been called");
                continue;
            }
            listener.onAdStart();
            listener.onVideoView(true, AD_DURATION_MILLIS, AD_DURATION_MILLIS);
            listener.onAdEnd(false);
        }
    }
}
