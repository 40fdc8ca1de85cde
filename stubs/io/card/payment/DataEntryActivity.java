package io.card.payment;

import android.app.Activity;

/** Stand-in for card.io's DataEntryActivity (billing, card scanner): the manual card entry screen; a plain Activity. */
public class DataEntryActivity extends Activity {
}
