/*
 * Plays one video on its own surface and reports the end to a listener. setVideoPath creates the
 * player and prepares it in the background, and playback starts in onPrepared. The surface
 * callbacks attach and detach the display. finish releases the player and returns early once it is
 * null, so completion, error and touch together report at most once.
 */
package cn.daldatix.gameapp.videoplay;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.daldatix.gameapp.utils.LogUtils;

import java.io.IOException;

/**
 * Plays a video file with MediaPlayer. The listener gets true when the video played to its end,
 * false when a touch skipped it (unless noSkip) or it could not be played.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	public interface OnFinishListener {
		public void onVideoFinish(boolean normalEnd);
	}

	private MediaPlayer mPlayer = null;
	private boolean mNoSkip = false;
	private OnFinishListener mListener = null;

	public VideoView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public void setOnFinishListener(OnFinishListener listener) {
		mListener = listener;
	}

	public void setNoSkip(boolean noSkip) {
		mNoSkip = noSkip;
	}

	public void setVideoPath(String path) {
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		try {
			mPlayer.setDataSource(path);
			mPlayer.prepareAsync();
		} catch (IOException e) {
			LogUtils.e("video", e);
			// the caller adds the view after this call; tell the listener once it is shown
			post(new Runnable() {
				@Override
				public void run() {
					finish(false);
				}
			});
		}
	}

	private void finish(boolean normalEnd) {
		if (mPlayer == null) {
			return;
		}
		mPlayer.release();
		mPlayer = null;
		if (mListener != null) {
			mListener.onVideoFinish(normalEnd);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish(true);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		finish(false);
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && !mNoSkip) {
			finish(false);
		}
		// Every touch is consumed, even when noSkip keeps playback going, so the touch is not
		// passed on.
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// No listener call here: removing the view ends playback without a report.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mPlayer != null) {
			mPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mPlayer != null) {
			mPlayer.setDisplay(null);
		}
	}
}
