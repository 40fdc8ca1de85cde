/*
 * Wraps TalkingData game analytics: sessions, the account, virtual-currency charges, item
 * purchases and custom events. startSession initialises the SDK with ConfigInfo.gameAppChannel and
 * marks the session as open. After that, onPause and onResume report only when the state changes,
 * which two flags keep track of. The other calls pass their arguments straight to the SDK.
 */
package cn.daldatix.gameapp.analytics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.daldatix.gameapp.ConfigInfo;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.Map;

public class TalkingDataManager {
	private static TalkingDataManager instance = null;

	public static TalkingDataManager getInstance() {
		if (instance == null) {
			instance = new TalkingDataManager();
		}
		return instance;
	}

	protected Activity mActivity = null;
	private boolean mIsInitTalkingData = false;
	private boolean mIsStartSession = false;

	protected TalkingDataManager() {

	}

	public void init(Activity ctx) {
		mActivity = ctx;
	}

	public void onCreate(Bundle saveInstanceState) {

	}

	public void onResume() {
		// Does nothing before startSession, and a second onResume without an onPause in between is
		// ignored.
		if (mIsInitTalkingData && !mIsStartSession) {
			TalkingDataGA.onResume(mActivity);
			mIsStartSession = true;
		}
	}

	public void onPause() {
		if (mIsInitTalkingData && mIsStartSession) {
			TalkingDataGA.onPause(mActivity);
			mIsStartSession = false;
		}
	}

	public void onActivityResult(int request, int response, Intent data) {

	}

	public void startSession(String id) {
		// Uses mActivity, so init must have run first.
		TalkingDataGA.init(mActivity, id, ConfigInfo.gameAppChannel);
		mIsInitTalkingData = true;
		mIsStartSession = true;
	}

	public void setUserId(String userId) {
		TDGAAccount.setAccount(userId);
	}
	
	/**
	 * Opens a charge record under orderId; calling chargeTDSuccess with the same orderId completes
	 * it.
	 */
	public void requestTDCharge(String orderId,String iapId,double amount,String currencyType,int virtualAmount,String paymentType) {
		TDGAVirtualCurrency.onChargeRequest(orderId, iapId, amount, currencyType, virtualAmount, paymentType);
	}
	
	public void chargeTDSuccess(String orderId) {
		TDGAVirtualCurrency.onChargeSuccess(orderId);
	}
	
	public void purchaseTDItem(String item,int itemNumber,int priceInVirtualCurrency) {
		TDGAItem.onPurchase(item, itemNumber, priceInVirtualCurrency);
	}

	public void logTDEvent(String id, Map<String, String> eventMap) {
		TalkingDataGA.onEvent(id, eventMap);
	}

}
