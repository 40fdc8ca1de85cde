package com.tendcloud.tenddata;

/** Replacement for TalkingData's TDGAItem (analytics): records items bought with virtual currency. */
public class TDGAItem {
	public static void onPurchase(String item, int itemNumber, int priceInVirtualCurrency) {
		TalkingDataGA.record("purchase " + item + " " + itemNumber + " " + priceInVirtualCurrency);
	}
}
