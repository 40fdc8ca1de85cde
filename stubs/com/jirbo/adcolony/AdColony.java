package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the AdColony SDK's AdColony (ad service): configure makes the given zones available, each one
 * reported to the availability listeners from the main thread once configure has returned. There is no ad
 * server, so a configured zone stays available.
 */
public class AdColony {
    static final Set<String> sZones = new HashSet<String>();
    static final List<AdColonyV4VCListener> sV4VCListeners = new ArrayList<AdColonyV4VCListener>();
    private static final List<AdColonyAdAvailabilityListener> sAvailabilityListeners =
            new ArrayList<AdColonyAdAvailabilityListener>();

    /** Starts afresh for the given app: earlier zones and listeners are dropped. */
    public static void configure(Activity activity, String options, String appId, final String... zoneIds) {
        sZones.clear();
        sV4VCListeners.clear();
        sAvailabilityListeners.clear();
        sZones.addAll(Arrays.asList(zoneIds));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                for (String zoneId : zoneIds) {
                    for (AdColonyAdAvailabilityListener listener : sAvailabilityListeners) {
                        listener.onAdColonyAdAvailabilityChange(true, zoneId);
                    }
                }
            }
        });
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        sV4VCListeners.add(listener);
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        sAvailabilityListeners.add(listener);
    }

    /** Ads play to the end at once here, so there is nothing to pause or resume. */
    public static void pause() {
    }

    public static void resume(Activity activity) {
    }
}
