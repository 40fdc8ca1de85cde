package io.card.payment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/** Stand-in for card.io's scan overlay (billing, card scanner): holds the captured card image and marks the card on it. */
class OverlayView {
	private final Bitmap bitmap;

	OverlayView(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	void c() {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GREEN);
		new Canvas(bitmap).drawRect(0, 0, bitmap.getWidth() - 1, bitmap.getHeight() - 1, paint);
	}

	Bitmap b() {
		return bitmap;
	}
}
