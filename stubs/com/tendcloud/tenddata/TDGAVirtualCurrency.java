package com.tendcloud.tenddata;

/** Replacement for TalkingData's TDGAVirtualCurrency (analytics): records charges of virtual currency. */
public class TDGAVirtualCurrency {
	public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
			int virtualCurrencyAmount, String paymentType) {
		// Only written to the log; nothing reaches TalkingData.
		TalkingDataGA.record("charge request " + orderId + " " + iapId + " " + currencyAmount + " " + currencyType
				+ " " + virtualCurrencyAmount + " " + paymentType);
	}

	public static void onChargeSuccess(String orderId) {
		TalkingDataGA.record("charge success " + orderId);
	}
}
