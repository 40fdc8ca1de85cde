/*
 * Wraps the in-app billing service for one-time items. startSetup binds to the Play Store's
 * billing service and reports through its listener once the binding connects; the other calls go
 * through the service object that this connection sets. Every purchase from the store, whether it
 * comes from an inventory query or from the purchase screen, passes through verified. verified
 * keeps a purchase only if its signature checks against the key given at construction. A purchase
 * started by launchPurchaseFlow completes only when the activity hands its result to
 * handleActivityResult.
 */
package cn.daldatix.gameapp.googleplayutils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (API 3). Each call does its work on the calling
 * thread and reports through its listener; setup reports once the service is connected.
 */
public class IabHelper {
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	static final int IABHELPER_ERROR = -1001;
	static final int IABHELPER_VERIFICATION_FAILED = -1003;
	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	Context mContext;
	String mSignatureBase64;
	boolean mDebugLog = false;
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	/**
	 * Request code and listener of the purchase screen now open; handleActivityResult answers only
	 * a result that matches both.
	 */
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		// Keeps the application context rather than the given one, so the helper does not hold on
		// to an activity.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	void logDebug(String msg) {
		if (mDebugLog) {
			Log.d("IabHelper", msg);
		}
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				// After a lost connection, the other calls end with IABHELPER_ERROR until setup
				// runs again.
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				logDebug("Billing service connected.");
				mService = IInAppBillingService.Stub.asInterface(service);
				int response;
				try {
					response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
				} catch (Exception e) {
					response = IABHELPER_ERROR;
				}
				listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
						? "Setup successful." : "In-app billing not supported."));
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// If no service matches or the bind is refused, setup reports unavailable at once through
		// the same listener; otherwise the listener waits for onServiceConnected.
		if (mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty()
				|| !mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			// Cleared so that dispose does not unbind a connection that was never bound.
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	public void dispose() {
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
		Inventory inv = new Inventory();
		IabResult result;
		try {
			String pkg = mContext.getPackageName();
			String token = null;
			int response;
			// Owned purchases come in pages. Each response's continuation token asks for the next
			// page, and an empty or missing token ends the loop.
			do {
				Bundle owned = mService.getPurchases(API_VERSION, pkg, ITEM_TYPE_INAPP, token);
				response = owned.getInt("RESPONSE_CODE");
				if (response != BILLING_RESPONSE_RESULT_OK) {
					// When a page fails, the purchases from earlier pages stay in the inventory
					// and the failing code becomes the result.
					break;
				}
				ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> sigs = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				// The data and signature lists are parallel: entry i of one is signed by entry i
				// of the other.
				for (int i = 0; i < data.size(); i++) {
					Purchase p = verified(data.get(i), sigs.get(i));
					if (p != null) {
						// Purchases that fail verification are left out without an error; a later
						// entry for the same SKU replaces an earlier one.
						inv.mPurchaseMap.put(p.getSku(), p);
					}
				}
				token = owned.getString("INAPP_CONTINUATION_TOKEN");
			} while (token != null && token.length() > 0);
			// Details are requested only when every owned page came back OK and there are SKUs to
			// ask about; the details response code then becomes the overall result.
			if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails && moreSkus != null && !moreSkus.isEmpty()) {
				Bundle query = new Bundle();
				query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(moreSkus));
				Bundle details = mService.getSkuDetails(API_VERSION, pkg, ITEM_TYPE_INAPP, query);
				response = details.getInt("RESPONSE_CODE");
				if (response == BILLING_RESPONSE_RESULT_OK) {
					for (String json : details.getStringArrayList("DETAILS_LIST")) {
						SkuDetails d = new SkuDetails(json);
						inv.mSkuMap.put(d.mSku, d);
					}
				}
			}
			result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
					? "Inventory refresh successful." : "Error refreshing inventory.");
		} catch (Exception e) {
			result = new IabResult(IABHELPER_ERROR, "Error refreshing inventory: " + e);
		}
		listener.onQueryInventoryFinished(result, inv);
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String extraData) {
		IabResult result;
		try {
			Bundle buy = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = buy.getInt("RESPONSE_CODE");
			if (response == BILLING_RESPONSE_RESULT_OK) {
				logDebug("Launching buy intent for " + sku);
				PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
				// Set only for a buy intent the store granted; handleActivityResult matches
				// results against these.
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				// Returns without calling the listener; the result comes later through
				// handleActivityResult.
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
			result = new IabResult(response, "Unable to buy item " + sku);
		} catch (Exception e) {
			mPurchaseListener = null;
			result = new IabResult(IABHELPER_ERROR, "Failed to launch purchase of " + sku + ": " + e);
		}
		listener.onIabPurchaseFinished(result, null);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false for results that belong to other screens, and for a second result once the
		// listener has been used.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the callback so that each purchase is reported once.
		mPurchaseListener = null;
		// Worked cases: a canceled screen gives 1 (user canceled); an OK screen without data gives
		// -1001; an OK screen whose data lacks RESPONSE_CODE counts as 0, success.
		int response = resultCode != Activity.RESULT_OK ? BILLING_RESPONSE_RESULT_USER_CANCELED
				: data == null ? IABHELPER_ERROR : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Purchase not completed."), null);
			return true;
		}
		Purchase purchase = verified(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
		listener.onIabPurchaseFinished(purchase == null
				? new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.")
				: new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		IabResult result;
		try {
			int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.mToken);
			result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK
					? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku());
		} catch (Exception e) {
			result = new IabResult(IABHELPER_ERROR, "Error consuming sku " + purchase.getSku() + ": " + e);
		}
		listener.onConsumeFinished(purchase, result);
	}

	/** The purchase the store's JSON describes, or null unless its signature verifies against the public key. */
	Purchase verified(String json, String signature) {
		try {
			// Checks a SHA1withRSA signature over the UTF-8 bytes of the JSON, using the Base64
			// X.509 public key given to the constructor.
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
			sig.update(json.getBytes("UTF-8"));
			if (sig.verify(Base64.decode(signature, Base64.DEFAULT))) {
				return new Purchase(json, signature);
			}
		} catch (Exception e) {
			// Any exception, such as a bad key, malformed Base64 or unparsable purchase JSON,
			// refuses the purchase.
			logDebug("Purchase refused: " + e);
		}
		logDebug("Signature verification failed: " + json);
		return null;
	}
}
