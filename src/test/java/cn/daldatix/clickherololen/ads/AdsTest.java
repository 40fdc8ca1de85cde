/*
 * Checks, through the platform-function bridge, that each of three ad providers reports nothing to
 * show until its load call gets JSON with an id, and reports an ad ready after that.
 */
package cn.daldatix.clickherololen.ads;

import static org.junit.Assert.assertEquals;

import cn.daldatix.gameapp.AppTestBase;
import cn.daldatix.gameapp.platform.Cocos2dxPlatformUtils;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AdsTest extends AppTestBase {
	static String fn(String name, String json) {
		return Cocos2dxPlatformUtils.callPlatformFunction(name, json);
	}

	@Test
	public void vungle() {
		assertEquals("false", fn("canShowVungleAd", ""));
		assertEquals("7!false", call("showVungleAd", ""));
		fn("loadVungleAd", "{\"id\":\"v\",\"secret\":\"s\"}");
		assertEquals("true", fn("canShowVungleAd", ""));
		assertEquals("7!true", call("showVungleAd", ""));
	}

	@Test
	public void adColony() {
		assertEquals("false", fn("canShowAdColonyAd", ""));
		assertEquals("7!false", call("showAdColonyAd", ""));
		fn("loadAdColonyAd", "{\"id\":\"app\",\"secret\":\"zone1\"}");
		// Only this provider's load needs idle() before it reports ready.
		idle();
		assertEquals("true", fn("canShowAdColonyAd", ""));
		assertEquals("7!true", call("showAdColonyAd", ""));
	}

	@Test
	public void adxmi() {
		// This provider's answer uses a colon separator, unlike the other two.
		assertEquals("7:false", call("showAdxmiAd", ""));
		fn("loadAdxmiAd", "{\"id\":\"a\",\"secret\":\"s\"}");
		assertEquals("7:true", call("showAdxmiAd", ""));
	}

	@Test
	public void jsonWithoutIdLoadsNothing() {
		ShadowLog.clear();
		for (String ad : new String[] { "Vungle", "AdColony", "Adxmi" }) {
			fn("load" + ad + "Ad", "{\"secret\":\"zone1\"}");
		}
		idle();
		assertEquals("false", fn("canShowVungleAd", ""));
		assertEquals("false", fn("canShowAdColonyAd", ""));
		assertEquals("7:false", call("showAdxmiAd", ""));
		// Each of the three loads logs one JSONException under the gameapp tag for the missing id.
		assertEquals(3, ShadowLog.getLogsForTag("gameapp").stream()
				.filter(l -> l.throwable instanceof JSONException).count());
	}
}
