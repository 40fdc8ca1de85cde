/*
 * Runs the Play billing path end to end against BillingStore bound as the billing service. setup()
 * registers the store for the bind action and starts billing with a fresh RSA public key, and
 * sign() signs purchase data with the matching private key. buy() works the purchase screen by
 * hand, feeding the store's answer to onActivityResult with the request code the activity used.
 * Tests compare inventory, purchase and consume answers as the scripts receive them.
 */
package cn.daldatix.gameapp.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation.ActivityResult;
import android.content.ComponentName;
import android.content.IntentFilter;

import cn.daldatix.gameapp.AppTestBase;

import com.android.vending.billing.BillingStore;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GooglePlayBillingTest extends AppTestBase {
	static final String DATA = "{\"productId\":\"sku.a\",\"developerPayload\":\"p\",\"purchaseToken\":\"t\"}";
	static final String DETAILS = "{\"productId\":\"sku.a\",\"price\":\"$1\"}";
	KeyPair keys;
	BillingStore store;

	/** Registers the store as Google Play's billing service and sets billing up with the public key. */
	String setup() throws Exception {
		store = new BillingStore(activity);
		ComponentName c = new ComponentName("com.android.vending", "Billing");
		// The package manager must know the service and its intent filter so the bind intent
		// resolves; the next line makes binding return the store.
		shadowOf(activity.getPackageManager()).addServiceIfNotPresent(c);
		shadowOf(activity.getPackageManager()).addIntentFilterForService(c,
				new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(c, store);
		return start();
	}

	String start() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		keys = g.generateKeyPair();
		// The public key goes over as Base64 of its X.509 encoding.
		return call("startGooglePlaySetup", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
	}

	String sign(String data) throws Exception {
		Signature s = Signature.getInstance("SHA1withRSA");
		s.initSign(keys.getPrivate());
		s.update(data.getBytes("UTF-8"));
		return Base64.getEncoder().encodeToString(s.sign());
	}

	/** Buys sku.a; the store's purchase screen answers and its answer comes back to the activity. */
	String buy() throws Exception {
		call("purchaseGooglePlay", "{\"id\":\"sku.a\",\"payload\":\"p\"}");
		ActivityResult r = store.answer();
		// The purchase screen was started through the PendingIntent's IntentSender, so its request
		// code is read from there.
		activity.onActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode, r.getResultCode(),
				r.getResultData());
		return told();
	}

	static String pair(String sig) throws Exception {
		// The answer for a purchase is this JSON object pairing the data and its signature.
		return new JSONObject().put("data", DATA).put("sig", sig).toString();
	}

	static String inventory(String product, String purchase) {
		return "7:{\"product\":[" + product + "],\"purchase\":[" + purchase + "]}";
	}

	@Test
	public void paidPurchaseIsQueriedAndConsumedOnce() throws Exception {
		// Successful setup answers with empty text.
		assertEquals("7:", setup());
		store.detail("sku.a", DETAILS);
		// sku.b has no details, so only sku.a is listed, and nothing is owned yet.
		assertEquals(inventory(DETAILS, ""), call("queryGooglePlayInventor", "[\"sku.a\",\"sku.b\"]"));
		// With no paid answer set, the store answers canceled and the purchase fails.
		assertEquals("7:failed", buy());

		String pair = pair(sign(DATA));
		// RSA PKCS#1 v1.5 signatures are deterministic, so signing DATA twice gives the same
		// string that pair holds.
		store.pay(DATA, sign(DATA));
		assertEquals("7:" + pair, buy());
		assertEquals(inventory(DETAILS, pair), call("queryGooglePlayInventor", "[\"sku.a\"]"));
		assertEquals("7:" + pair, call("consumeGooglePlay", pair));
		// The first consume removes the token from the store, so the second fails.
		assertEquals("7:failed", call("consumeGooglePlay", pair));
	}

	@Test
	public void purchaseWithBadSignatureIsRefused() throws Exception {
		setup();
		// A signature over other data must fail verification.
		store.pay(DATA, sign("other"));
		assertEquals("7:failed", buy());
		// The store now owns the purchase, yet the inventory lists neither it nor any product.
		assertEquals(inventory("", ""), call("queryGooglePlayInventor", "[\"sku.b\"]"));
	}

	@Test
	public void setupFailsWithoutBillingService() throws Exception {
		// Without a registered billing service setup fails, and a purchase then fails too.
		assertEquals("7:failed", start());
		assertEquals("7:failed", call("purchaseGooglePlay", "{\"id\":\"sku.a\",\"payload\":\"p\"}"));
	}
}
