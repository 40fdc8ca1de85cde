/*
 * Drives a PayPal payment in three steps. init starts the PayPal service with a production
 * configuration, buy launches the payment screen for a result, and onActivityResult turns that
 * result into a call on the stored callback. The activity, configuration and pending callback all
 * live in the singleton, so init must run before buy. Only one callback is held at a time, so a
 * second buy before the first result arrives replaces the first callback.
 */
package cn.daldatix.clickherololen.social;

import android.app.Activity;
import android.content.Intent;

import cn.daldatix.gameapp.utils.LogUtils;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;

import org.json.JSONException;

public class PaypalManager {
	private static PaypalManager instance = null;

	public static PaypalManager getInstance() {
		if (instance == null) {
			instance = new PaypalManager();
		}
		return instance;
	}

	/**
	 * Request code that marks results coming back from this class's payment screen.
	 */
	private static int payRequestCode = 888889;
	private static String payId = "YOUR_PAYPAL_CLIENT_ID";
	private Activity mActivity = null;
	private PayPalConfiguration mConfig = null;
	private PaymentManager.InvokeCallback mBuyListener = null;

	public void init(Activity ctx) {
		mActivity = ctx;
		initConfig(payId, "");
		

		// The service gets the same configuration object that buy later puts into each payment
		// intent.
		Intent intent = new Intent(mActivity, PayPalService.class);
		intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, mConfig);
		mActivity.startService(intent);
	}

	public void onPause() {

	}

	public void onResume() {

	}

	public void onDestroy() {

		// Stop service when done
		mActivity.stopService(new Intent(mActivity, PayPalService.class));
	}

	/**
	 * Returns true for every result that carries payRequestCode, even one with an unlisted result
	 * code, and such a code leaves the callback in place. Each of the three handled codes notifies
	 * the callback and then clears it.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean result = false;

		if (requestCode == payRequestCode) {
			if (resultCode == Activity.RESULT_OK) {
				PaymentConfirmation confirm = data
						.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
				if (confirm != null) {
					try {
						// Logs the confirmation as JSON indented by four spaces, then reports
						// success with the value 0.
						LogUtils.log(confirm.toJSONObject().toString(4));
						if (mBuyListener != null) {
							mBuyListener.onSuccess(0);
						}
					} catch (JSONException e) {
						LogUtils.log("an extremely unlikely failure occurred: "
								+ e.toString());
						if (mBuyListener != null) {
							mBuyListener.onError(0, "");
						}
					}
				} else {
					if (mBuyListener != null) {
						mBuyListener.onError(0, "");
					}
				}
				mBuyListener = null;
			} else if (resultCode == Activity.RESULT_CANCELED) {
				if (mBuyListener != null) {
					mBuyListener.onCancel();
				}
				mBuyListener = null;
			} else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
				if (mBuyListener != null) {
					mBuyListener.onError(resultCode, "");
				}
				mBuyListener = null;
			}
			
			result = true;
		}

		return result;
	}

	public void initConfig(String id, String secret) {
		// Builds the configuration only once, so later calls keep the first client id.
		if (mConfig == null) {
			mConfig = new PayPalConfiguration().environment(PayPalConfiguration.ENVIRONMENT_PRODUCTION).clientId(id);
		}
	}

	public void buy(String name, String desc, float price,
			PaymentManager.InvokeCallback listener) {
		// Going through String.valueOf makes 1.99f exactly 1.99, rather than the float's binary
		// expansion 1.99000000953....
		PayPalPayment payment = new PayPalPayment(new BigDecimal(String.valueOf(price)), "USD",
				name, PayPalPayment.PAYMENT_INTENT_SALE);

		Intent intent = new Intent(mActivity, PaymentActivity.class);
		intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, mConfig);
		intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
		// Stored before the launch so that onActivityResult can find it.
		mBuyListener = listener;
		mActivity.startActivityForResult(intent, payRequestCode);
	}

}
