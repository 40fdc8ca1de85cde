package com.jirbo.adcolony;

/**
 * Stand-in for the AdColony SDK's AdColonyV4VCAd (ad service): a rewarded video in one zone. In a configured zone
 * show plays it to the end: it starts, the V4VC listeners get a successful reward, then the attempt finishes
 * shown. In any other zone the attempt finishes not shown, with no fill and no reward.
 */
public class AdColonyV4VCAd extends AdColonyAd {
    private final String mZoneId;
    private AdColonyAdListener mListener = null;

    public AdColonyV4VCAd(String zoneId) {
        mZoneId = zoneId;
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        mListener = listener;
        return this;
    }

    public int getAvailableViews() {
        // Stays 1 in a configured zone however often it plays.
        return AdColony.sZones.contains(mZoneId) ? 1 : 0;
    }

    public void show() {
        if (getAvailableViews() > 0) {
            mListener.onAdColonyAdStarted(this);
            mShown = true;
            for (AdColonyV4VCListener listener : AdColony.sV4VCListeners) {
                listener.onAdColonyV4VCReward(new AdColonyV4VCReward(true));
            }
        } else {
            mNoFill = true;
        }
        mListener.onAdColonyAdAttemptFinished(this);
    }
}
