/*
 * Drives the PayPal path through the scripts' bridge. In third-party mode, set by
 * startGooglePlaySetup with thirdpay, the Play billing calls answer from prices the app knows, and
 * consumeGooglePlay or killMonster start PayPal's PaymentActivity in US dollars. pay() issues the
 * call and checks the request that went out. It then feeds a result back to the activity and reads
 * the last answer the scripts were told.
 */
package cn.daldatix.clickherololen.social;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.daldatix.gameapp.AppTestBase;

import com.paypal.android.sdk.payments.*;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class PaypalTest extends AppTestBase {
	/** Calls name(json), checks PaymentActivity was asked for amount in USD, answers it with result, returns what the scripts are told. */
	private String pay(String name, String json, String amount, int result, boolean confirmed) {
		call(name, json);
		IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(PaymentActivity.class.getName(), sent.intent.getComponent().getClassName());
		assertEquals(888889, sent.requestCode);
		PayPalPayment payment = sent.intent.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT);
		assertEquals(new BigDecimal(amount), payment.amount);
		assertEquals("USD", payment.currency);
		Intent data = new Intent();
		// Only a confirmed payment carries a PaymentConfirmation; without one even RESULT_OK is
		// expected to answer failed.
		if (confirmed) data.putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION, new PaymentConfirmation("PAY-1"));
		// receiveResult routes the result to the activity's onActivityResult for the matching
		// request, and told() idles the main looper so an answer posted from there has arrived.
		shadowOf(activity).receiveResult(sent.intent, result, data);
		return told();
	}

	@Test
	public void switchesThirdPartyModeOnAndOff() {
		// Outside third-party mode the key is used for Play billing setup, and here that answers
		// failed; thirdpay switches modes and answers success.
		assertEquals("7:failed", call("startGooglePlaySetup", "key"));
		assertEquals("7:success", call("startGooglePlaySetup", "thirdpay"));
		String list = call("queryGooglePlayInventor", "[\"x.crystal180\",\"x.killboss\",\"x.none\"]");
		assertTrue(list, list.startsWith("7:{\"product\":[") && list.contains("\"$1.99\"") && list.contains("\"$0.34\""));
		// A product with no known price is left out of the product list.
		assertFalse(list.contains("x.none"));
		assertEquals("7:{\"productId\":\"x.crystal500\"}", call("purchaseGooglePlay", "x.crystal500"));
		// Leaving third-party mode answers success once; asking again answers with empty text.
		assertEquals("7:success", call("startGooglePlaySetup", "key"));
		assertEquals("7:", call("startGooglePlaySetup", "key"));
	}

	@Test
	public void paysTheProductPrice() {
		call("startGooglePlaySetup", "thirdpay");
		// Payment answers use '!', so the listener is released with the answer, and orderId is 0
		// here.
		assertEquals("7!{\"productId\":\"x.crystal500\",\"orderId\":0}",
				pay("consumeGooglePlay", "x.crystal500", "4.99", Activity.RESULT_OK, true));
		assertEquals("7!failed", pay("consumeGooglePlay", "x.crystal500", "4.99", Activity.RESULT_OK, false));
		// x.none is expected to be charged 99.99 even though the inventory leaves it out.
		assertEquals("7!failed", pay("consumeGooglePlay", "x.none", "99.99", Activity.RESULT_CANCELED, false));
		assertEquals("7!failed", pay("consumeGooglePlay", "x.crystal180", "1.99", PaymentActivity.RESULT_EXTRAS_INVALID, false));
		// killMonster charges 0.34 and answers true when paid, false when canceled.
		assertEquals("7!true", pay("killMonster", "", "0.34", Activity.RESULT_OK, true));
		assertEquals("7!false", pay("killMonster", "", "0.34", Activity.RESULT_CANCELED, false));
	}
}
