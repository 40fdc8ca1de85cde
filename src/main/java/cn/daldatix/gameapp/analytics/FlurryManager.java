/*
 * Tracks a Flurry analytics session with two flags so that start and end calls stay paired.
 * Neither onStart nor onStop reaches Flurry until startSession has initialised the agent and
 * opened the first session.
 */
package cn.daldatix.gameapp.analytics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;

import java.util.Map;

public class FlurryManager {
	private static FlurryManager instance = null;
	public static FlurryManager getInstance(){
		if(instance == null){
			instance = new FlurryManager();
		}
		return instance;
	}
	
	protected Activity mActivity = null;
	private boolean mIsInitFlurry = false;
	private boolean mIsStartSession = false;
	protected FlurryManager(){
		
	}

	public void init(Activity ctx) {
		mActivity = ctx;
	}

	public void onCreate(Bundle saveInstanceState) {

	}

	/**
	 * After startSession, onStop followed by onStart ends the session and then reopens it. A
	 * repeated onStart while a session is open does nothing.
	 */
	public void onStart() {
		// start session

		if (mIsInitFlurry && !mIsStartSession) {
			FlurryAgent.onStartSession(mActivity);
			mIsStartSession = true;
		}
	}

	public void onStop() {
		// end session
		if (mIsInitFlurry && mIsStartSession) {
			FlurryAgent.onEndSession(mActivity);
			mIsStartSession = false;
		}
	}

	public void onActivityResult(int request, int response, Intent data) {

	}

	public void startSession(String id) {
		FlurryAgent.setLogEnabled(false);
		// Uses mActivity, so init must have run first.
		FlurryAgent.init(mActivity, id);

		FlurryAgent.onStartSession(mActivity);
		
		mIsInitFlurry = true;
		mIsStartSession = true;

	}

	public void setUserId(String userId){
		FlurryAgent.setUserId(userId);
	}
	
	public void logFlurryEvent(String id, Map<String, String> eventMap) {
		FlurryAgent.logEvent(id, eventMap);
	}

}
