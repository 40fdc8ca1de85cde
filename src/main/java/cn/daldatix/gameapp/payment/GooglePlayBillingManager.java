/*
 * Wraps an IabHelper-based Google Play in-app billing flow behind one shared instance whose
 * operations all report back through InvokeCallback. init must supply the Activity before
 * startSetup creates the helper, and queryInventory, purchase and consume fail with "helper is
 * null" until a helper exists. Successful inventory queries and purchases are cached in
 * mCurrentInventory and mCurrentPurchase, where consume later looks for the purchase to spend. The
 * host Activity must forward onActivityResult so purchase flows can complete, and onDestroy drops
 * the helper so pending listeners return without calling back.
 */
package cn.daldatix.gameapp.payment;

import android.app.Activity;
import android.content.Intent;

import cn.daldatix.gameapp.ConfigInfo;
import cn.daldatix.gameapp.googleplayutils.IabHelper;
import cn.daldatix.gameapp.googleplayutils.IabResult;
import cn.daldatix.gameapp.googleplayutils.Inventory;
import cn.daldatix.gameapp.googleplayutils.Purchase;
import cn.daldatix.gameapp.utils.LogUtils;

import java.util.List;

public class GooglePlayBillingManager {

    private static GooglePlayBillingManager instance = null;

    /**
     * Created lazily on the first call, so every caller after that shares the same helper and
     * cached purchase state.
     */
    public static GooglePlayBillingManager getInstance() {
        if (instance == null) {
            instance = new GooglePlayBillingManager();
        }
        return instance;
    }

    private Activity mActivity;
    boolean mIsPremium = false;
    IabHelper mHelper = null;
    /**
     * Set once the setup listener has run, whether the setup succeeded or failed.
     */
    boolean mHasSetup = false;

    public void init(Activity activity) {
        mActivity = activity;
    }

    /**
     * Only the first call builds a helper; later calls never retry. While setup is still pending
     * they report an error with an empty message, and once it has finished they report success,
     * even if the first attempt failed, because mHasSetup is set in both branches.
     */
    public void startSetup(final String key, final InvokeCallback callback) {

        // No helper is created here, so later query, purchase and consume calls also fail with
        // "helper is null".
        if (!ConfigInfo.googlePlayEnable) {
            callback.onError(0, "disable");
            return;
        }

        if (mHelper != null) {
            if (mHasSetup) {
                callback.onSuccess(null);
            } else {
                callback.onError(0, "");
            }
            return;
        }

        mHelper = new IabHelper(mActivity, key);
        mHelper.enableDebugLogging(true);

        LogUtils.log("Starting google play setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                LogUtils.log("Setup finished.");

                // onDestroy may clear mHelper before setup completes; the callback is then never
                // invoked.
                if (mHelper == null) {
                    return;
                }

                if (!result.isSuccess()) {
                    LogUtils.log("Problem setting up in-app billing: " + result);

                    callback.onError(0, result.toString());

                    // the setup attempt is marked as done even when it failed
                    mHasSetup = true;

                    return;
                }

                LogUtils.log("Setup successful. Querying inventory.");
                // The callback runs before mHasSetup is set, so a startSetup call made from inside
                // onSuccess would get the empty-message error.
                callback.onSuccess(null);

                mHasSetup = true;
            }
        });
    }

    public void queryInventory(List<String> moreSkus, final InvokeCallback callback) {
        if (mHelper == null) {
            callback.onError(0, "helper is null");
            return;
        }

        mHelper.queryInventoryAsync(true, moreSkus, new IabHelper.QueryInventoryFinishedListener() {

            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                LogUtils.log("Query inventory finished.");

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) {
                    return;
                }

                // Is it a failure?
                if (result.isFailure()) {
                    LogUtils.log("Failed to query inventory: " + result);

                    // Clearing the cached inventory means consume can then find a purchase only
                    // through mCurrentPurchase.
                    mCurrentInventory = null;

                    callback.onError(0, result.toString());

                    return;
                }

                LogUtils.log("Query inventory was successful.");
                mCurrentInventory = inventory;

                callback.onSuccess(inventory);
            }
        });
    }

    Inventory mCurrentInventory = null;
    Purchase mCurrentPurchase = null;

    public void purchase(final String skuName, String email, final InvokeCallback callback) {
        if (mHelper == null) {
            callback.onError(0, "helper is null");
            return;
        }

        // The purchase result comes back through onActivityResult with RC_REQUEST, so this
        // listener fires only if the host Activity forwards that call.
        mHelper.launchPurchaseFlow(mActivity, skuName, RC_REQUEST,
                new IabHelper.OnIabPurchaseFinishedListener() {
                    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                        LogUtils.log("Purchase finished: " + result + ", purchase: " + purchase);

                        // if we were disposed of in the meantime, quit.
                        if (mHelper == null) {
                            return;
                        }

                        // Cleared before the checks so that a failed purchase leaves no stale
                        // cached purchase, and a later consume falls back to the inventory.
                        mCurrentPurchase = null;

                        if (result.isFailure()) {
                            LogUtils.w("Error purchasing: " + result);
                            callback.onError(0, result.toString());
                            return;
                        }
                        if (!verifyDeveloperPayload(purchase)) {
                            LogUtils.w("Error purchasing. Authenticity verification failed.");
                            callback.onError(0, "veryfy failed");
                            return;
                        }

                        LogUtils.log("Purchase successful.");

                        mCurrentPurchase = purchase;
                        callback.onSuccess(mCurrentPurchase);
                    }
                }, email);
    }

    /**
     * Builds a Purchase from the raw data and signature and caches it. Because its SKU then
     * matches, the overload below picks this purchase rather than searching the inventory.
     * Constructor exceptions go to onError.
     */
    public void consume(String data, String sig, final InvokeCallback callback) {
        try {
            mCurrentPurchase = new Purchase(data, sig);
        } catch (Exception e) {
            callback.onError(0, e.toString());
            return;
        }
        consume(mCurrentPurchase.getSku(), callback);
    }

    /**
     * Looks for the purchase in order: the cached purchase if its SKU matches, otherwise the last
     * queried inventory. For example, right after purchase("gem_10") succeeds, consume("gem_10")
     * uses that purchase without any query.
     */
    public void consume(String skuName, final InvokeCallback callback) {
        if (mHelper == null) {
            callback.onError(0, "helper is null");
            return;
        }

        Purchase purchase = null;
        if (mCurrentPurchase != null && mCurrentPurchase.getSku().equals(skuName)) {
            purchase = mCurrentPurchase;
        } else if (mCurrentInventory != null) {
            purchase = mCurrentInventory.getPurchase(skuName);
        }

        // When neither source holds the SKU, the failure is only logged and neither callback
        // method is invoked.
        if (purchase == null) {
            LogUtils.e("fatal error puchase is null", null);
            return;
        }

        mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                LogUtils.log("Consumption finished. Purchase: " + purchase + ", result: " + result);

                // if we were disposed of in the menatime, quit.
                if (mHelper == null) {
                    return;
                }

                if (result.isSuccess()) {
                    callback.onSuccess(purchase);
                } else {
                    LogUtils.w("Error while consuming: " + result);
                    callback.onError(0, result.toString());
                }
            }
        });
    }

    boolean verifyDeveloperPayload(Purchase purchase) {
        String payload = purchase.getDeveloperPayload();

        // The payload is not checked; every purchase is accepted.

        return true;
    }

    /**
     * After disposal, pending listeners see a null helper and return silently. A later startSetup
     * builds a fresh helper because mHelper is null.
     */
    public void onDestroy() {
        // dispose of billing helper object
        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mHelper != null) {
            // Purchase-flow results reach the purchase listener only through this forwarding.
            mHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    static final int RC_REQUEST = 10001;
    
    /**
     * errorCode is always 0 in this class. onSuccess receives null after setup, an Inventory after
     * a query, and a Purchase after a purchase or a consume.
     */
    public interface InvokeCallback {
        public void onError(int errorCode, String errMsg);

        public void onSuccess(Object param);
    }
}
