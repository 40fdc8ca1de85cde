package com.jirbo.adcolony;

/** Stand-in for the AdColony SDK's AdColonyV4VCReward (ad service): whether a V4VC ad earned its reward. */
public class AdColonyV4VCReward {
    private final boolean mSuccess;

    AdColonyV4VCReward(boolean success) {
        mSuccess = success;
    }

    public boolean success() {
        return mSuccess;
    }
}
