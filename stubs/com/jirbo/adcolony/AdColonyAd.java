package com.jirbo.adcolony;

/** Stand-in for the AdColony SDK's AdColonyAd (ad service): how an attempt to show an ad ended. */
public class AdColonyAd {
    boolean mNoFill = false;
    boolean mShown = false;

    /** Nothing here lets the player cancel an ad. */
    public boolean canceled() {
        return false;
    }

    public boolean noFill() {
        return mNoFill;
    }

    public boolean notShown() {
        return !mShown;
    }
}
