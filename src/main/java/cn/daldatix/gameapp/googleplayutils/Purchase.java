/*
 * Parses the purchase JSON once, in the constructor, and keeps the product ID, developer payload
 * and purchase token beside the raw JSON and signature.
 */
package cn.daldatix.gameapp.googleplayutils;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as the store gives it: its JSON and the store's signature of that JSON. */
public class Purchase {
	final String mOriginalJson;
	final String mSignature;
	final String mSku;
	final String mDeveloperPayload;
	final String mToken;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		// optString returns an empty string for a missing key, so only malformed JSON makes the
		// constructor throw.
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	@Override
	public String toString() {
		return "Purchase: " + mOriginalJson;
	}
}
