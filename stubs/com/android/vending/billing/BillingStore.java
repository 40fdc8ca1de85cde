/**
 * Stand-in for the Google Play store behind IInAppBillingService: billing is supported, it owns
 * nothing and knows no product, its purchase screen answers canceled, and consuming what it does
 * not own fails. Only a test's own call gives it a product's details (detail), an owned purchase
 * (own) or a paid answer for its next purchase screen (pay).
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BillingStore extends IInAppBillingService.Stub {
	final Context mContext;
	final Map<String, String> mDetails = new HashMap<String, String>();
	final Map<String, String[]> mOwned = new LinkedHashMap<String, String[]>(); // token -> sku, data, signature
	String[] mPaid;

	public BillingStore(Context context) {
		mContext = context;
	}

	public void detail(String sku, String json) {
		mDetails.put(sku, json);
	}

	public void own(String data, String signature) throws JSONException {
		JSONObject o = new JSONObject(data);
		mOwned.put(o.getString("purchaseToken"), new String[] { o.getString("productId"), data, signature });
	}

	/** The next purchase screen answers paid with this purchase. */
	public void pay(String data, String signature) {
		mPaid = new String[] { data, signature };
	}

	/** What the purchase screen answers when it closes; a paid purchase is then owned. */
	public Instrumentation.ActivityResult answer() throws JSONException {
		String[] paid = mPaid;
		mPaid = null;
		if (paid == null) {
			return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, null);
		}
		own(paid[0], paid[1]);
		Intent data = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", paid[0])
				.putExtra("INAPP_DATA_SIGNATURE", paid[1]);
		return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
	}

	static Bundle ok() {
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", 0);
		return b;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> list = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (mDetails.containsKey(sku)) {
				list.add(mDetails.get(sku));
			}
		}
		Bundle b = ok();
		b.putStringArrayList("DETAILS_LIST", list);
		return b;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku)
				.putExtra("developerPayload", developerPayload);
		Bundle b = ok();
		b.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, screen, PendingIntent.FLAG_IMMUTABLE));
		return b;
	}

	/**
	 * Ignores type and continuationToken and returns every owned purchase in one bundle, even for
	 * "subs", unlike Google Play, which keeps subscriptions apart.
	 */
	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>(), data = new ArrayList<String>(), sigs = new ArrayList<String>();
		for (String[] p : mOwned.values()) {
			skus.add(p[0]);
			data.add(p[1]);
			sigs.add(p[2]);
		}
		Bundle b = ok();
		b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", sigs);
		return b;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return mOwned.remove(purchaseToken) != null ? 0 : 8;
	}
}
