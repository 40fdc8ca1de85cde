/*
 * Plays a VideoView either as an overlay on the current Activity's content frame or in a separate
 * VideoActivity. Calls to playVideo while an overlay is showing are ignored, along with their
 * listener. onVideoFinish removes the overlay and notifies the stored listener once. init must
 * supply the Activity before either path is used.
 */
package cn.daldatix.gameapp.videoplay;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

public class VideoPlayManager implements VideoView.OnFinishListener{

    public interface OnVideoFinishListener {
        public void onVideoFinish(boolean normalEnd);
    }

    private static VideoPlayManager instance = null;

    public static VideoPlayManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayManager();
        }
        return instance;
    }

    private Activity mActivity = null;
    private VideoView mVideoView = null;
    private OnVideoFinishListener mListener = null;
    
    public void init(Activity activity) {
        mActivity = activity;
    }

    public void playVideo(String filePath, boolean noSkip, OnVideoFinishListener listener) {
        if (mVideoView == null) {
            // Gets the content view
            FrameLayout layout = (FrameLayout) mActivity.findViewById(android.R.id.content);

            mVideoView = new VideoView(mActivity);
            mVideoView.setOnFinishListener(this);
            mVideoView.setNoSkip(noSkip);
            mVideoView.setVideoPath(filePath);
            layout.addView(mVideoView);

            mVideoView.setZOrderMediaOverlay(true);

            mListener = listener;
        }
    }
    
    /**
     * The listener is not used on this path; VideoActivity finishes itself, and this manager is
     * not notified.
     */
    public void startVideoActivity(String filePath, boolean noSkip) {
    	Intent intent = new Intent();
    	intent.setClass(mActivity, VideoActivity.class);
    	intent.putExtra("filePath", filePath);
    	intent.putExtra("noSkip", noSkip);
    	mActivity.startActivity(intent);
    }

    @Override
    public void onVideoFinish(boolean userBack) {
        // Gets the content view
        FrameLayout layout = (FrameLayout) mActivity.findViewById(android.R.id.content);

        layout.removeView(mVideoView);
        // Resetting to null lets the next playVideo call create a new overlay.
        mVideoView = null;
        
        if (mListener != null) {
            mListener.onVideoFinish(userBack);
            // Cleared after use so that the same listener is never notified twice.
            mListener = null;
        }
    }
}
