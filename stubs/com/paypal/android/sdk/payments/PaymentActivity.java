package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the PayPal SDK's PaymentActivity (billing): the screen that takes a payment. PayPal can't be reached
 * here, so it answers unpaid: it finishes RESULT_CANCELED.
 */
public class PaymentActivity extends Activity {
	public static final String EXTRA_PAYMENT = "com.paypal.android.sdk.payment";
	public static final String EXTRA_RESULT_CONFIRMATION = "com.paypal.android.sdk.paymentConfirmation";
	public static final int RESULT_EXTRAS_INVALID = RESULT_FIRST_USER;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
