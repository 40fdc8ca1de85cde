/*
 * Checks that Flurry and TalkingData calls from the scripts reach their managers and are logged
 * under their tags. Each entry shows the state the call saw: key or app, session, and user or
 * account. Lifecycle steps before a session is started log nothing, while after it, pause and
 * resume end and start sessions. JSON that lacks a needed key logs a JSONException under gameapp
 * and records nothing.
 */
package cn.daldatix.gameapp.analytics;

import static org.junit.Assert.assertEquals;

import cn.daldatix.gameapp.AppTestBase;
import cn.daldatix.gameapp.platform.Cocos2dxPlatformUtils;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AnalyticsTest extends AppTestBase {
	static void fn(String name, String json) {
		Cocos2dxPlatformUtils.callPlatformFunction(name, json);
	}

	static String logs(String tag) {
		StringBuilder b = new StringBuilder();
		// Joins each logged message on its own line so a whole sequence compares as one string.
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag(tag)) {
			b.append(l.msg).append('\n');
		}
		return b.toString();
	}

	@Test
	public void flurry() {
		// Before startFlurrySession the lifecycle must log nothing.
		controller.pause().stop().restart().resume();
		assertEquals("", logs("Flurry"));
		fn("startFlurrySession", "key");
		// After the session starts, stop ends it and restart plus resume starts it again, giving
		// session end then a second session start.
		controller.pause().stop().restart().resume();
		fn("setFlurryAcount", "u1");
		fn("logFlurryEvent", "{\"event\":\"lvl\",\"n\":\"3\"}");
		String s = "(key=key, session=true, user=";
		assertEquals("init (key=key, session=false, user=null)\nsession start " + s + "null)\n"
				+ "session end (key=key, session=false, user=null)\nsession start " + s + "null)\nuser " + s
				+ "u1)\nevent lvl {event=lvl, n=3} " + s + "u1)\n", logs("Flurry"));
	}

	@Test
	public void talkingData() {
		controller.pause().resume();
		assertEquals("", logs("TalkingData"));
		fn("startTDSession", "app");
		// Pause and resume now log as pause with session false, then resume with session true.
		controller.pause().resume();
		fn("setTDAcount", "u1");
		fn("requestTDCharge", "{\"orderId\":\"o1\",\"iapId\":\"i\",\"price\":1.99,\"currency\":\"USD\",\"count\":180,"
				+ "\"payType\":\"paypal\"}");
		fn("chargeTDSuccess", "o1");
		fn("purchaseTDItem", "{\"item\":\"sword\",\"count\":1,\"price\":50}");
		fn("logTDEvent", "{\"event\":\"win\"}");
		String s = " (app=app, channel=googleplay, session=", u = s + "true, account=u1)\n";
		assertEquals("init" + s + "true, account=null)\npause" + s + "false, account=null)\nresume" + s
				+ "true, account=null)\naccount" + u + "charge request o1 i 1.99 USD 180 paypal" + u
				+ "charge success o1" + u + "purchase sword 1 50" + u + "event win {event=win}" + u, logs("TalkingData"));
	}

	@Test
	public void jsonWithoutNeededKeyRecordsNothing() {
		ShadowLog.clear();
		fn("logFlurryEvent", "{\"n\":\"3\"}");
		fn("requestTDCharge", "{\"orderId\":\"o1\",\"iapId\":\"i\",\"price\":1.99}");
		fn("purchaseTDItem", "{\"item\":\"sword\",\"count\":1}");
		fn("logTDEvent", "{\"n\":\"3\"}");
		assertEquals("", logs("Flurry") + logs("TalkingData"));
		// One JSONException per call: four calls, four logged exceptions.
		assertEquals(4, ShadowLog.getLogsForTag("gameapp").stream()
				.filter(l -> l.throwable instanceof JSONException).count());
	}
}
