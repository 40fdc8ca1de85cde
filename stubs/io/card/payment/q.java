package io.card.payment;

import android.content.Intent;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** Stand-in for card.io's q (billing, card scanner): passes the captured card image on when the caller asks for it. */
final class q {
	static void a(Intent original, Intent next, OverlayView overlay) {
		if (overlay != null && original.getBooleanExtra("io.card.payment.returnCardImage", false)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			overlay.b().compress(Bitmap.CompressFormat.JPEG, 80, out);
			next.putExtra("io.card.payment.capturedCardImage", out.toByteArray());
		}
	}
}
