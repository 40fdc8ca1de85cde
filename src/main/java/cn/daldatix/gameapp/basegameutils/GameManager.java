/*
 * Keeps one shared Google Play Games client for the app's activity and reports sign-in through the
 * callback given to setup. setup builds the client on first use. If the client is already
 * connected it reports success at once; otherwise it starts a connection whose outcome arrives in
 * onConnected or onConnectionFailed. The leaderboard and achievement methods return false and do
 * nothing until the client is connected.
 */
package cn.daldatix.gameapp.basegameutils;

import android.os.Bundle;

import cn.daldatix.gameapp.AppActivityDelegate;
import cn.daldatix.gameapp.utils.LogUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class GameManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	public interface InvokeCallback {
		void onSuccess(Object result);

		void onError(int errorCode, String errExtra);
	}

	private static final int RC_LEADERBOARDS = 5001;
	private static final int RC_ACHIEVEMENTS = 5002;

	private static GameManager instance = null;
	public static GameManager getInstance(){
		if(instance == null){
			instance = new GameManager();
		}
		return instance;
	}

	private GoogleApiClient mClient = null;
	private InvokeCallback mCallback = null;

	public void setup(InvokeCallback callback) {
		// Each call replaces the callback, so connection results go to the latest caller.
		mCallback = callback;
		if (mClient == null) {
			mClient = new GoogleApiClient.Builder(AppActivityDelegate.sAppActivity)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(Games.API)
					.build();
		}
		// An already-connected client reports success at once, and connect is not called again.
		if (isSignedIn()) {
			mCallback.onSuccess(null);
			return;
		}
		mClient.connect();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		LogUtils.log("Signed in to Google Play Games.");
		mCallback.onSuccess(null);
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		mCallback.onError(result.getErrorCode(), "sign-in failed");
	}

	private boolean isSignedIn() {
		return mClient != null && mClient.isConnected();
	}

	public boolean showLeaderboards() {
		if (!isSignedIn()) {
			return false;
		}
		AppActivityDelegate.sAppActivity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mClient), RC_LEADERBOARDS);
		return true;
	}

	public boolean submitScore(String id, int score) {
		if (!isSignedIn()) {
			return false;
		}
		// The call's outcome is not checked: true only means the client was connected.
		Games.Leaderboards.submitScore(mClient, id, score);
		return true;
	}

	public boolean showAchievement() {
		if (!isSignedIn()) {
			return false;
		}
		AppActivityDelegate.sAppActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(mClient), RC_ACHIEVEMENTS);
		return true;
	}

	public boolean completeAchievement(String id) {
		if (!isSignedIn()) {
			return false;
		}
		Games.Achievements.unlock(mClient, id);
		return true;
	}
}
