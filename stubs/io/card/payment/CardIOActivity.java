package io.card.payment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Stand-in for card.io's CardIOActivity (billing, card scanner): the scan screen. There is no camera here, so it goes
 * straight to manual entry (io.card.payment.c). a: the marked-up card image kept for the next screen; e: the scan
 * overlay; h: the detected card.
 */
public class CardIOActivity extends Activity {
	static Bitmap a;
	OverlayView e;
	CreditCard h;

	static void access$800(CardIOActivity activity, CreditCard card) {
		activity.h = card;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new c(this, getIntent()).run();
	}
}
