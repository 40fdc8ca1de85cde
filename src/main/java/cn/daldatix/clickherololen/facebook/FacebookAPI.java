/*
 * Wraps the Facebook SDK session for the game. A lazily created singleton is bound to an Activity
 * by init, which restores or creates the active Session and attaches one shared status callback.
 * Login, permission grants and forwarded activity results all return through that callback, which
 * either completes a waiting login or replays a publish that was parked while publish permission
 * was requested. Feed posts, photo uploads, feed and request web dialogs, and a profile fetch each
 * report through the same three-way InvokeCallback. Calls that build SDK objects need init to have
 * run first, and the host Activity must forward onActivityResult.
 */
package cn.daldatix.clickherololen.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import cn.daldatix.gameapp.utils.LogUtils;
import cn.daldatix.gameapp.utils.StringUtils;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAPI {

	/**
	 * Set only by init and null until then; it is the context for sessions, permission requests
	 * and dialogs.
	 */
	private Activity mActivity;

	/**
	 * Request codes handed to the SDK for login and for added permissions; onActivityResult uses
	 * them to recognise results that belong to the session.
	 */
	static final int REQUEST_CODE_LOGIN = 30001;
	static final int REQUEST_CODE_ADD_PERMISSIONS = 30002;

	/**
	 * Permissions a feed post or photo upload needs; isSubsetOf checks the session's granted list
	 * against this before sending.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

	/**
	 * True while a publish permission request is outstanding. publishStory and
	 * sendShareFeedWithPicAfterAuthorization then answer SEND_IN_PROGRESS, and the status callback
	 * replays the parked request when the session reopens.
	 */
	private boolean pendingPublishReauthorization = false;
	/**
	 * Chooses which replay the status callback runs: "publish_story" runs rePublishStory and
	 * "upload_photo" runs reUploadPhoto; any other value replays nothing.
	 */
	private String reauthorizationType = "unknown";
	/**
	 * Arguments parked for the replay. For feed posts this holds the caller's params; for photo
	 * uploads it is a new bundle with "message" and "picPath".
	 */
	private Bundle tempPublishStoryParams = null;
	private InvokeCallback tempPublishStoryCallback = null;
	/**
	 * Held from login until the status callback sees an opened or CLOSED_LOGIN_FAILED state, then
	 * nulled so it fires once.
	 */
	private InvokeCallback loginCallback = null;

	private String nickName;
	private String picURL;
	private String userUID;

	/**
	 * Filled by getUserInfo after a successful profile fetch; until then the three getters return
	 * "".
	 */
	public void initUserInfo(String nickName, String picURL, String userUID) {
		this.nickName = nickName;
		this.picURL = picURL;
		this.userUID = userUID;
	}

	public String getUserName() {
		return nickName == null ? "" : nickName;
	}

	public String getPicURL() {
		return picURL == null ? "" : picURL;
	}

	public String getUserUID() {
		return userUID == null ? "" : userUID;
	}

	/**
	 * Returns "" only when no session is active; otherwise it returns whatever token the session
	 * holds.
	 */
	public String getAccessToken() {
		Session session = Session.getActiveSession();
		return session == null ? "" : session.getAccessToken();
	}

	public boolean isLogin() {
		Session session = Session.getActiveSession();
		return session == null ? false : session.isOpened();
	}

	static final int INVITE_RESULT_SUCCESS = 0;
	static final int INVITE_RESULT_ERROR = 1;
	static final int INVITE_RESULT_CANCEL = 2;

	private static FacebookAPI instance = null;

	/**
	 * Created on the first call, and later calls return the same object, so all the fields below
	 * are shared by every caller.
	 */
	public static FacebookAPI getInstance() {
		if (instance == null) {
			instance = new FacebookAPI();
		}
		return instance;
	}

	/**
	 * Must run before login or any dialog, because fbInitSession and every SDK object built here
	 * take mActivity.
	 */
	public void init(Activity activity) {
		mActivity = activity;
		// 初始化状态
		fbInitSession();
	}

	/**
	 * A single instance is used for every open and permission request, so addCallback and
	 * removeCallback refer to the same object.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	/**
	 * True from login until the first opened or CLOSED_LOGIN_FAILED state. State changes outside a
	 * login, such as a silent reopen from a cached token, leave loginCallback alone.
	 */
	private boolean mIsLogining = false;

	/**
	 * Receives every state change of the active session; the publish replay is checked before the
	 * login outcome.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// Only an opened state counts as the grant. On any other state the flag stays set, and
			// publishStory keeps answering SEND_IN_PROGRESS until login clears it.
			if (pendingPublishReauthorization && 
					(state.equals(SessionState.OPENED) || state.equals(SessionState.OPENED_TOKEN_UPDATED) )) {
				// Cleared before replaying so that state changes during the replay don't start a
				// second replay.
				pendingPublishReauthorization = false;
				if (reauthorizationType.equals("publish_story")) {
					rePublishStory();
				} else if (reauthorizationType.equals("upload_photo")) {
					reUploadPhoto();
				}
			}
			if(state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED) {
				if(mIsLogining) {
					mIsLogining = false;
					if(loginCallback != null) {
						// On a successful login the result object is the access token string.
						loginCallback.onSuccess(FacebookAPI.getInstance().getAccessToken());  // access_token
						loginCallback = null;
					}
				}
			} else if(state == SessionState.CLOSED_LOGIN_FAILED) {
				if(mIsLogining) {
					mIsLogining = false;
					if(loginCallback != null) {
						// A failed login reports code 0 with the state's name as the message.
						loginCallback.onError(0, state.toString());
						loginCallback = null;
					}
				}
			}
		}
	}

	/**
	 * Creates a session only when none is active and leaves an existing one as it is. A session
	 * created with a cached token (CREATED_TOKEN_LOADED) is reopened for read at once, without the
	 * login request.
	 */
	private void fbInitSession() {
		Session session = Session.getActiveSession();
		if (session == null) {
			session = new Session(mActivity);
			Session.setActiveSession(session);
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				session.openForRead(new Session.OpenRequest(mActivity).setCallback(statusCallback).setRequestCode(
						REQUEST_CODE_LOGIN));
			}
			// Registered on every new session; fbSessionLogout removes it before discarding the
			// session.
			session.addCallback(statusCallback);
		}
	}

	/**
	 * Returns false when no session is active.
	 */
	public boolean hasPermission(String permission) {
		boolean result = false;

		Session session = Session.getActiveSession();
		if (session != null) {
			List<String> permissions = session.getPermissions();
			result = permissions.contains(permission);
		}

		return result;
	}

	/**
	 * Clears the publish state so no parked publish is replayed after this login. A session stuck
	 * in OPENING is torn down first, so fbInitSession builds a fresh one that fbSessionLogin can
	 * open.
	 */
	public void login(InvokeCallback callback) {
		mIsLogining = true;
		this.pendingPublishReauthorization = false;
		this.tempPublishStoryParams = null;
		loginCallback = callback;
		Session session = Session.getActiveSession();
		if (session != null && session.getState().equals(SessionState.OPENING)) {
			fbSessionLogout();
		}
		fbInitSession();
		fbSessionLogin();
	}

	/**
	 * A session that is neither opened nor closed is opened for read with "user_friends" under the
	 * login request code. Otherwise openActiveSession is asked to open and activate a session,
	 * with login UI allowed.
	 */
	private void fbSessionLogin() {
		Session session = Session.getActiveSession();
		if (!session.isOpened() && !session.isClosed()) {
			session.openForRead(new Session.OpenRequest(mActivity).setCallback(statusCallback).setRequestCode(
					REQUEST_CODE_LOGIN).setPermissions(Arrays.asList("user_friends")));
		} else {
			Session.openActiveSession(mActivity, true, statusCallback);
		}
	}

	/**
	 * Returns true when the code belongs to a Facebook flow, so the host can stop dispatching; the
	 * two literal codes are routed the same way. The session's own onActivityResult is what drives
	 * the status callback after a login or permission screen.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == REQUEST_CODE_LOGIN || requestCode == REQUEST_CODE_ADD_PERMISSIONS
				|| requestCode == 0xface || requestCode == 0x1face) {
			Session session = Session.getActiveSession();
			if (session != null) {
				session.onActivityResult(mActivity, requestCode, resultCode, intent);
			}
			return true;
		}
		return false;
	}

	/**
	 * Calls onSuccess(null) synchronously once the session is closed and its token cleared.
	 */
	public void logout(FacebookAPI.InvokeCallback callback) {
		fbSessionLogout();
		callback.onSuccess(null);
	}

	/**
	 * The callback is removed before closing, so the close doesn't reach the status callback.
	 * Clearing the active session lets the next fbInitSession create a new one.
	 */
	private void fbSessionLogout() {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.removeCallback(statusCallback);
			session.closeAndClearTokenInformation();
			Session.setActiveSession(null);
		}
	}

	public void sendRequest(Bundle params, final InvokeCallback callback) {
		fbSendRequest(params, callback);
	}

	private void fbSendRequest(Bundle params, final InvokeCallback callback) {
		// Without an opened session no dialog is shown, and REQUEST_ERROR is reported with an
		// empty message.
		if (!isLogin()) {
			callback.onError(FBErrorCode.REQUEST_ERROR, "");
			return;
		}
		WebDialog invite = new WebDialog.RequestsDialogBuilder(mActivity, Session.getActiveSession(), params)
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {
					@Override
					public void onComplete(Bundle values, FacebookException error) {
						if (error != null) {
							// Case A: Error launching the dialog or sending the
							// request.
							LogUtils.log(" error" + error.getClass().getName());

							// 用户点击了 Cancel
							if (error instanceof FacebookOperationCanceledException) {
								callback.onCancel();
								return;
							}

							callback.onError(FBErrorCode.NETWORK_ERROR, error.getMessage());
						} else {
							// When there is no error and no "request" id, the dialog was closed
							// without sending, and this is reported as a cancel.
							String requestId = values.getString("request");
							if (requestId != null) {
								// Collect the recipient ids "to[0]", "to[1]", ... into a comma-separated list
								StringBuilder to = new StringBuilder();

								int requestCount = 0;

								// Stops at the first missing or blank key. For example,
								// to[0]="11", to[1]="22" and an absent to[2] give "11,22".
								while (true) {
									String tempKey = "to[" + requestCount + "]";
									String tempResult = values.getString(tempKey);
									if (tempResult == null || tempResult.trim().length() == 0) {
										break;
									} else {
										if (to.length() != 0) {
											to.append(",");
										}
										to.append(tempResult);
										requestCount++;
									}
								}

								String toStr = to.toString();

								// On success the result map holds the request id under "request"
								// and the joined recipients under "to".
								Map<String, Object> result = new HashMap<String, Object>();
								result.put("request", requestId);
								result.put("to", toStr);

								callback.onSuccess(result);
							} else {
								callback.onCancel();
							}
						}
					}

				}).build();
		invite.show();
	}

	/**
	 * Rejects a new post while a permission request for an earlier one is outstanding; otherwise
	 * it posts at once or parks the post.
	 */
	public void publishStory(Bundle params, final InvokeCallback callback) {
		if (pendingPublishReauthorization) {
			callback.onError(FBErrorCode.SEND_IN_PROGRESS, "SEND_IN_PROGRESS");
			return;
		}
		fbPublishStoryAfterAuthorization(params, callback);
	}

	private void rePublishStory() {
		fbPublishStory(tempPublishStoryParams, tempPublishStoryCallback);
	}

	/**
	 * With no active session nothing is posted and the callback is not called.
	 */
	private void fbPublishStoryAfterAuthorization(Bundle postParams, final InvokeCallback callback) {
		Session session = Session.getActiveSession();

		if (session != null) {
			List<String> permissions = session.getPermissions();
			if (!isSubsetOf(PERMISSIONS, permissions)) {
				// Reached when permission is still missing while an earlier request is parked. The
				// parked request is dropped, and this call fails with MISSING_PERMISSION instead
				// of asking again.
				if (tempPublishStoryParams != null && tempPublishStoryCallback != null) {
					this.pendingPublishReauthorization = false;
					tempPublishStoryParams = null;
					tempPublishStoryCallback = null;

					callback.onError(FBErrorCode.MISSING_PERMISSION, "");
					return;
				}

				// Parks the post; once the session reopens with the new permission, the status
				// callback sends it through rePublishStory.
				this.pendingPublishReauthorization = true;
				reauthorizationType = "publish_story";
				tempPublishStoryParams = postParams;
				tempPublishStoryCallback = callback;
				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(mActivity,
						PERMISSIONS).setRequestCode(REQUEST_CODE_ADD_PERMISSIONS);
				session.requestNewPublishPermissions(newPermissionsRequest);
			} else {
				fbPublishStory(postParams, callback);
				return;
			}
		}
	}

	/**
	 * Clears the parked state before sending, so a replay whose arguments came from those fields
	 * (read before this call) won't be replayed again. It posts postParams to me/feed in a
	 * background task, and on success the response "id" is returned as "postId".
	 */
	private void fbPublishStory(Bundle postParams, final InvokeCallback callback) {
		Session session = Session.getActiveSession();

		if (session != null) {
			this.pendingPublishReauthorization = false;
			tempPublishStoryParams = null;
			tempPublishStoryCallback = null;

			Request.Callback reqcallback = new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					FacebookRequestError error = response.getError();
					if (error != null) {
						// The SDK's error code and message are passed to the caller unchanged.
						callback.onError(error.getErrorCode(), error.getErrorMessage());
						return;
					}

					final GraphObject graphObject = response.getGraphObject();
					if (graphObject != null) {
						JSONObject graphResponse = graphObject.getInnerJSONObject();
						try {
							Map<String, Object> result = new HashMap<String, Object>();
							result.put("postId", graphResponse.getString("id"));
							callback.onSuccess(result);
						} catch (JSONException e) {
							LogUtils.log("JSON error " + e.getMessage());
							callback.onError(FBErrorCode.JSON_ERROR, "JSON error " + e.getMessage());
						} catch (Exception e) {
							LogUtils.log("missing response data");
							callback.onError(FBErrorCode.JSON_ERROR, "missing response data");
						}
					} else {
						LogUtils.log("missing response graph data");
						callback.onError(FBErrorCode.JSON_ERROR, "missing response graph data");
					}
				}
			};

			Request request = new Request(session, "me/feed", postParams, HttpMethod.POST, reqcallback);
			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();
		}
	}

	public void publishDialogStory(Bundle params, final InvokeCallback callback) {
		fbPublishDialogStory(params, callback);
	}

	/**
	 * Success needs an opened session and a "post_id" from the dialog; without one, the closed
	 * dialog counts as a cancel.
	 */
	private void fbPublishDialogStory(Bundle postParams, final InvokeCallback callback) {
		if (!isLogin()) {
			callback.onError(FBErrorCode.REQUEST_ERROR, "");
			return;
		}
		WebDialog feedDialog = new WebDialog.FeedDialogBuilder(mActivity, Session.getActiveSession(), postParams)
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {
					@Override
					public void onComplete(Bundle values, FacebookException error) {
						if (error == null) {
							// When the story is posted, echo the success and
							// the post ID.
							final String postId = values.getString("post_id");
							if (postId != null) {
								Map<String, Object> result = new HashMap<String, Object>();
								result.put("postId", postId);
								callback.onSuccess(result);
							} else {
								// User clicked the Cancel button
								callback.onCancel();
							}
						} else if (error instanceof FacebookOperationCanceledException) {
							// User clicked the "x" button
							callback.onCancel();
						} else {
							// Generic, ex: network error
							callback.onError(FBErrorCode.REQUEST_ERROR, error.getMessage());
						}
					}

				}).build();
		feedDialog.show();
	}

	/**
	 * Returns true for an empty subset. Here it checks that every required permission is among the
	 * granted ones.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The message falls back to "" when null or empty. The uids are joined with commas into "to"
	 * before the requests dialog opens.
	 */
	public void inviteFriend(String[] uids, String message, String picURL, InvokeCallback callback) {
		Bundle params = new Bundle();

		params.putString("picture", picURL);

		if (message != null && message.length() > 0) {
			params.putString("message", message);
		} else {
			params.putString("message", "");
		}

		params.putString("to", StringUtils.join(",", uids));

		this.sendRequest(params, callback);

	}

	/**
	 * Uses the same permission flow as publishStory, but for photo uploads. The message and file
	 * path are parked under "message" and "picPath" for reUploadPhoto.
	 */
	public void sendShareFeedWithPicAfterAuthorization(String message, String imgPath, final InvokeCallback callback) {
		Session session = Session.getActiveSession();
		
		if(session == null || !isLogin()) {
			callback.onError(FBErrorCode.REQUEST_ERROR, "");
			return;
		}

		if (pendingPublishReauthorization) {
			callback.onError(FBErrorCode.SEND_IN_PROGRESS, "SEND_IN_PROGRESS");
			return;
		}

		List<String> permissions = session.getPermissions();
		if (!isSubsetOf(PERMISSIONS, permissions)) {
			if (tempPublishStoryParams != null && tempPublishStoryCallback != null) {
				this.pendingPublishReauthorization = false;
				tempPublishStoryParams = null;
				tempPublishStoryCallback = null;

				callback.onError(FBErrorCode.MISSING_PERMISSION, "");
				return;
			}

			this.pendingPublishReauthorization = true;
			reauthorizationType = "upload_photo";
			tempPublishStoryParams = new Bundle();
			tempPublishStoryParams.putString("message", message);
			tempPublishStoryParams.putString("picPath", imgPath);
			tempPublishStoryCallback = callback;
			Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(mActivity,
					PERMISSIONS).setRequestCode(REQUEST_CODE_ADD_PERMISSIONS);
			session.requestNewPublishPermissions(newPermissionsRequest);

		} else {
			sendShareFeedWithPic(message, imgPath, callback);
			return;
		}

	}

	/**
	 * Public, and also the replay target; it clears the parked state before doing anything that
	 * can fail afterwards. A path that BitmapFactory can't decode gives REQUEST_ERROR. Otherwise
	 * the bitmap is uploaded, and the response "id" is returned as "postId".
	 */
	public void sendShareFeedWithPic(String message, String imgPath, final InvokeCallback callback) {
		Session session = Session.getActiveSession();
		
		if(session == null || !isLogin()) {
			callback.onError(FBErrorCode.REQUEST_ERROR, "");
			return;
		}

		this.pendingPublishReauthorization = false;
		tempPublishStoryParams = null;
		tempPublishStoryCallback = null;

		// The whole image is decoded into memory before upload.
		Bitmap photo = BitmapFactory.decodeFile(imgPath);

		if (photo == null) {
			callback.onError(FBErrorCode.REQUEST_ERROR, "unknonw pic path");
			return;
		}

		Request.Callback reqcallback = new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				FacebookRequestError error = response.getError();
				if (error != null) {
					callback.onError(error.getErrorCode(), error.getErrorMessage());
					return;
				}

				final GraphObject graphObject = response.getGraphObject();
				if (graphObject != null) {
					JSONObject graphResponse = graphObject.getInnerJSONObject();
					try {
						Map<String, Object> result = new HashMap<String, Object>();
						result.put("postId", graphResponse.getString("id"));
						callback.onSuccess(result);
					} catch (JSONException e) {
						LogUtils.log("JSON error " + e.getMessage());
						callback.onError(FBErrorCode.JSON_ERROR, "JSON error " + e.getMessage());
					} catch (Exception e) {
						LogUtils.log("missing response data");
						callback.onError(FBErrorCode.JSON_ERROR, "missing response data");
					}
				} else {
					LogUtils.log("missing response graph data");
					callback.onError(FBErrorCode.JSON_ERROR, "missing response graph data");
				}
			}
		};
		Request request = Request.newUploadPhotoRequest(Session.getActiveSession(), photo, reqcallback);

		request.executeAsync();
	}

	/**
	 * The bundle values are read as arguments before sendShareFeedWithPic clears the parked
	 * fields.
	 */
	private void reUploadPhoto() {
		sendShareFeedWithPic(tempPublishStoryParams.getString("message"), tempPublishStoryParams.getString("picPath"),
				tempPublishStoryCallback);
	}

	/**
	 * Maps share fields to feed dialog params: desc is used as both caption and message, and
	 * description is a single space.
	 */
	public void sendShareFeed(String title, String desc, String link, String imgUrl, final InvokeCallback callback) {
		Bundle params = new Bundle();
		params.putString("name", title);
		params.putString("caption", desc);
		params.putString("message", desc);
		params.putString("description", " ");
		params.putString("link", link);
		params.putString("picture", imgUrl);

		publishDialogStory(params, callback);
	}

	public Activity getActivity() {
		return mActivity;
	}

	/**
	 * Result channel for every operation. The onSuccess type depends on the call: the token string
	 * for login, a Map for posts and requests, the profile JSONObject for getUserInfo, and null
	 * for logout.
	 */
	public interface InvokeCallback {

		void onSuccess(Object result);

		void onError(int errorCode, String errorMsg);

		void onCancel();

	}

	/**
	 * Requests the name and picture of "me". On success it caches them through initUserInfo and
	 * passes on the raw JSON. Errors here carry the SDK's error type rather than its message, or
	 * code 0 for local failures.
	 */
	public void getUserInfo(final FacebookAPI.InvokeCallback callback) {
		Bundle params = new Bundle();
		params.putString("fields", "name, picture"); // 参数
		Session session = Session.getActiveSession();
		if (session != null) {
			Request.Callback reqcallback = new Request.Callback() {
				public void onCompleted(Response response) {
					LogUtils.log("getUserInfo success: response" + response);
					FacebookRequestError error = response.getError();
					if (error != null) {
						callback.onError(error.getErrorCode(), error.getErrorType());
						return;
					}

					final GraphObject graphObject = response.getGraphObject();
					if (graphObject != null) {
						JSONObject graphResponse = graphObject.getInnerJSONObject();
						try {
							// The Graph API nests the picture's url under "data".
							String picURL = graphResponse.getJSONObject("picture").getJSONObject("data").getString("url");
							String name = graphResponse.getString("name");
							String userUID = graphResponse.getString("id");
							FacebookAPI.getInstance().initUserInfo(name, picURL, userUID);
							callback.onSuccess(graphResponse);
						} catch (JSONException e) {
							LogUtils.log("JSON error " + e.getMessage());
							callback.onError(0, e.getMessage());
						} catch (Exception e) {
							LogUtils.log("missing response data");
							callback.onError(0, e.getMessage());
						}
					} else {
						LogUtils.log("missing response graph data");
						callback.onError(0, "graphObject is null");
					}

				}
			};
			Request request = new Request(session, "me", params, HttpMethod.GET, reqcallback);
			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();
		} else {
			callback.onError(0, "session is null");
		}
	}
}
