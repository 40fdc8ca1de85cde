package com.jirbo.adcolony;

/** Stand-in for the AdColony SDK's AdColonyAdAvailabilityListener (ad service): hears when a zone's ads come or go. */
public interface AdColonyAdAvailabilityListener {
    void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
