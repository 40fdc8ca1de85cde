package cn.daldatix.gameapp.googleplayutils;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's details as the store gives them, in JSON. */
public class SkuDetails {
	final String mSku;
	final String mJson;

	public SkuDetails(String json) throws JSONException {
		mJson = json;
		// A missing productId gives an empty SKU; text that is not JSON throws.
		mSku = new JSONObject(json).optString("productId");
	}

	public String getJson() {
		return mJson;
	}
}
