package com.paypal.android.sdk.payments;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Stand-in for the PayPal SDK's PayPalService (billing): the background service the app starts and stops; no binding. */
public class PayPalService extends Service {
	public static final String EXTRA_PAYPAL_CONFIGURATION = "com.paypal.android.sdk.paypalConfiguration";

	public IBinder onBind(Intent intent) {
		return null;
	}
}
