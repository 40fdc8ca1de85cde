/*
 * Drives the Facebook integration through the platform-function bridge and Robolectric. It checks
 * the login screen's request codes, what a login stores and what logout clears, the invite and
 * feed dialogs' answers, and how photo sharing and story publishing wait for the publish_actions
 * permission. Results go back through the test activity the way Android delivers them, and what
 * the script side was told is read after each step.
 */
package cn.daldatix.clickherololen.facebook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import cn.daldatix.gameapp.AppTestBase;
import cn.daldatix.gameapp.ShadowScripts;
import cn.daldatix.gameapp.platform.Cocos2dxPlatformUtils;

import com.facebook.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class FacebookTest extends AppTestBase {

	private static String fn(String name) {
		// Every query here passes an empty JSON object.
		return Cocos2dxPlatformUtils.callPlatformFunction(name, "{}");
	}

	/** The sign-in screen started last, checked to be Facebook's under the given request code. */
	private Intent started(int requestCode) {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		return started.intent;
	}

	/** Feeds the sign-in screen's result back through AppActivity, as Android does. */
	private String result(Intent request, int resultCode, String... permissions) {
		Intent data = new Intent().putExtra("access_token", "tok").putExtra("id", "42").putExtra("name", "Ann")
				.putExtra("picture", "http://p/42.png")
				.putStringArrayListExtra("permissions", new ArrayList<String>(Arrays.asList(permissions)));
		// Cleared first so that what is read afterwards comes only from this result.
		ShadowScripts.told.clear();
		shadowOf(activity).receiveResult(request, resultCode, data);
		return told();
	}

	private String login() {
		call("loginFB", "{}");
		// The first sign-in uses request code 30001, and the screen answers with only the
		// public_profile permission.
		return result(started(30001), Activity.RESULT_OK, "public_profile");
	}

	private static String press(int button) {
		ShadowScripts.told.clear();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return told();
	}

	@Test
	public void loginGivesProfileAndLogoutClearsIt() {
		assertEquals("7:success", login());
		assertEquals("true", fn("isLogin"));
		assertEquals("tok", fn("getFBToken"));
		assertEquals("42", fn("getFBOpenId"));
		assertEquals("Ann", fn("getFBNick"));
		assertEquals("http://p/42.png", fn("getFBHead"));
		assertEquals("7:success", call("logoutFB", "{}"));
		assertEquals("false", fn("isLogin"));
		assertEquals("", fn("getFBToken"));
	}

	@Test
	public void canceledLoginFailsAndClosedSessionSignsInAgain() {
		call("loginFB", "{}");
		assertEquals("7:failed", result(started(30001), Activity.RESULT_CANCELED));
		assertEquals("false", fn("isLogin"));
		call("loginFB", "{}");
		// After a canceled sign-in, the next login starts under request code 0xface instead of
		// 30001, and it still signs in.
		assertEquals("7:success", result(started(0xface), Activity.RESULT_OK));
		assertEquals("Ann", fn("getFBNick"));
	}

	@Test
	public void inviteAndFeedDialogsAnswerSendCancelAndNotLoggedIn() {
		String[][] cases = { { "inviteFriendFB", "{\"msg\":\"m\",\"picUrl\":\"u\"}" },
				{ "shareFeedFB", "{\"name\":\"n\",\"description\":\"d\",\"picture\":\"p\",\"link\":\"l\"}" } };
		for (String[] c : cases) {
			// Before login, both dialogs fail at once.
			assertEquals("7:failed", call(c[0], c[1]));
		}
		login();
		for (String[] c : cases) {
			call(c[0], c[1]);
			// android.R.id.button1 is the dialog's positive button and button2 its negative one;
			// they are answered as success and cancel.
			assertEquals("7:success", press(android.R.id.button1));
			call(c[0], c[1]);
			assertEquals("7:cancel", press(android.R.id.button2));
			ShadowScripts.told.clear();
			// JSON that lacks the dialog's fields tells the script nothing. Each such call logs
			// one error, two in all.
			assertNull(call(c[0], "{\"msg\":\"m\",\"name\":\"n\"}"));
		}
		assertEquals(2, ShadowLog.getLogsForTag("gameapp").stream().filter(l -> l.type == Log.ERROR).count());
	}

	@Test
	public void sharePhotoAsksPublishPermissionThenUploads() throws Exception {
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		File png = File.createTempFile("pic", ".png");
		File txt = File.createTempFile("pic", ".txt");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		String photo = "{\"title\":\"t\",\"filePath\":\"" + png + "\"}";
		login();
		call("sharePhotoFB", photo);
		// Without publish_actions, sharing first asks for it under request code 30002.
		Intent ask = started(30002);
		assertEquals("[publish_actions]", ask.getStringArrayListExtra("permissions").toString());
		// A second share while the permission request is open fails at once.
		assertEquals("7:failed", call("sharePhotoFB", photo));
		// Granting the permission completes the waiting share with success.
		assertEquals("7:success", result(ask, Activity.RESULT_OK, "publish_actions"));
		// A file that is not a decodable image fails, since setAllowInvalidImageData(false) makes
		// Robolectric reject it.
		assertEquals("7:failed", call("sharePhotoFB", photo.replace(png.getPath(), txt.getPath())));
	}

	@Test
	public void publishStoryWaitsForPermissionThenPosts() {
		login();
		final List<String> got = new ArrayList<String>();
		FacebookAPI.InvokeCallback callback = new FacebookAPI.InvokeCallback() {
			public void onSuccess(Object result) {
				got.add(result.toString());
			}

			public void onError(int errorCode, String errorMsg) {
				got.add("error " + errorCode);
			}

			public void onCancel() {
				got.add("cancel");
			}
		};
		Bundle post = new Bundle();
		post.putString("message", "hi");
		FacebookAPI.getInstance().publishStory(post, callback);
		Intent ask = started(30002);
		// Published again while the permission screen is still open.
		FacebookAPI.getInstance().publishStory(post, callback);
		result(ask, Activity.RESULT_OK, "publish_actions");
		FacebookAPI.getInstance().publishStory(post, callback);
		idle();
		// Expected result: one error 20001, then two posts whose ids start with the user id 42.
		assertTrue(got.toString(), got.toString().matches("\\[error 20001, \\{postId=42_\\d+\\}, \\{postId=42_\\d+\\}\\]"));
	}
}
