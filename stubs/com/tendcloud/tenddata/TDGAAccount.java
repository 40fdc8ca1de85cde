package com.tendcloud.tenddata;

/** Replacement for TalkingData's TDGAAccount (analytics): sets the account the records are kept under. */
public class TDGAAccount {
	public static void setAccount(String accountId) {
		TalkingDataGA.sAccount = accountId;
		TalkingDataGA.record("account");
	}
}
