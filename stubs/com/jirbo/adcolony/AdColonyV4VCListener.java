package com.jirbo.adcolony;

/** Stand-in for the AdColony SDK's AdColonyV4VCListener (ad service): hears the reward for a watched V4VC ad. */
public interface AdColonyV4VCListener {
    void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
