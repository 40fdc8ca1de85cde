/*
 * Checks that CardIOActivity, created with field h set, starts DataEntryActivity for a result
 * during create and clears h. It passes along the caller's extras and a fixed flag set. With h
 * null the hand-off marks a manual-entry result; with a card it passes that card as the scan
 * result and no manual-entry mark.
 */
package io.card.payment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class CardScannerTest {
	/** Starts the scanner with 'card' detected; returns what it hands to manual entry. */
	private Intent handOff(CreditCard card) {
		ActivityController<CardIOActivity> scan = Robolectric.buildActivity(CardIOActivity.class,
				new Intent().putExtra("mine", 5));
		// Set before create, because the hand-off happens while creating.
		scan.get().h = card;
		scan.create();
		IntentForResult next = shadowOf(scan.get()).getNextStartedActivityForResult();
		assertEquals(DataEntryActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(10, next.requestCode);
		assertEquals(5, next.intent.getIntExtra("mine", 0));
		assertEquals(0x40810000, next.intent.getFlags());
		assertNull(scan.get().h);
		return next.intent;
	}

	@Test
	public void handsOffToManualEntry() {
		assertTrue(handOff(null).getBooleanExtra("io.card.payment.manualEntryScanResult", false));
		CreditCard card = new CreditCard("4111111111111111");
		Intent next = handOff(card);
		assertSame(card, next.getParcelableExtra("io.card.payment.scanResult"));
		assertFalse(next.hasExtra("io.card.payment.manualEntryScanResult"));
	}
}
