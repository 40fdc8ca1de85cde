package com.jirbo.adcolony;

/** Stand-in for the AdColony SDK's AdColonyAdListener (ad service): hears an ad start and its attempt end. */
public interface AdColonyAdListener {
    void onAdColonyAdAttemptFinished(AdColonyAd ad);

    void onAdColonyAdStarted(AdColonyAd ad);
}
