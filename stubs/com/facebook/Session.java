package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK 3's Session (sign-in). Opening it or asking for more permissions
 * starts com.facebook.LoginActivity for a result under the request's code; RESULT_OK carries the
 * extras "access_token", "id", "name", "picture" and "permissions" (a string list). Each state
 * change is told to the callbacks.
 */
public class Session {
	private static Session active;

	private SessionState state = SessionState.CREATED;
	private String accessToken = "";
	private final List<String> permissions = new ArrayList<String>();
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private OpenRequest pending;
	Map<String, String> user;

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return active;
	}

	public static void setActiveSession(Session session) {
		active = session;
	}

	/**
	 * Always sets and returns a new session, even when allowLoginUI is false and it stays
	 * unopened; the SDK sets and opens one only with allowLoginUI or a cached token, and otherwise
	 * returns null.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		if (allowLoginUI) {
			session.openForRead(new OpenRequest(activity).setCallback(callback));
		}
		return session;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	public void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public void openForRead(OpenRequest request) {
		addCallback(request.callback);
		setState(SessionState.OPENING, null);
		signIn(request);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		signIn(request);
	}

	private void signIn(OpenRequest request) {
		pending = request;
		Intent intent = new Intent(request.activity, LoginActivity.class);
		intent.putStringArrayListExtra("permissions", new ArrayList<String>(request.permissions));
		request.activity.startActivityForResult(intent, request.requestCode);
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (pending == null || requestCode != pending.requestCode) {
			return false;
		}
		pending = null;
		// A canceled request for more permissions closes the session here too; the SDK keeps an
		// open session open and only reports the error to its callbacks.
		if (resultCode != Activity.RESULT_OK) {
			setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookOperationCanceledException("sign-in " + resultCode));
			return true;
		}
		boolean adding = isOpened();
		accessToken = data.getStringExtra("access_token");
		if (!adding) {
			user = new HashMap<String, String>();
			for (String key : new String[] { "id", "name", "picture" }) {
				user.put(key, data.getStringExtra(key));
			}
		}
		for (String permission : data.getStringArrayListExtra("permissions")) {
			if (!permissions.contains(permission)) {
				permissions.add(permission);
			}
		}
		setState(adding ? SessionState.OPENED_TOKEN_UPDATED : SessionState.OPENED, null);
		return true;
	}

	public void closeAndClearTokenInformation() {
		accessToken = "";
		permissions.clear();
		user = null;
		setState(SessionState.CLOSED, null);
	}

	/**
	 * Callbacks run at once on the calling thread, before this returns; the SDK posts them to a
	 * handler instead.
	 */
	private void setState(SessionState newState, Exception exception) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, newState, exception);
		}
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		final Activity activity;
		StatusCallback callback;
		int requestCode = 0xface;
		List<String> permissions = new ArrayList<String>();

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		public OpenRequest setRequestCode(int requestCode) {
			this.requestCode = requestCode;
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}
	}

	public static class NewPermissionsRequest extends OpenRequest {
		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			super(activity);
			setPermissions(permissions);
		}

		@Override
		public NewPermissionsRequest setRequestCode(int requestCode) {
			super.setRequestCode(requestCode);
			return this;
		}
	}
}
