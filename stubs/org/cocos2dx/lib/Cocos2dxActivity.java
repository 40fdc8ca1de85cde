package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity: the activity that hosts the game's GL view. There is no
 * GL thread here, so runOnGLThread runs the task at once on the calling thread.
 */
public class Cocos2dxActivity extends Activity {
	public void runOnGLThread(Runnable runnable) {
		runnable.run();
	}
}
