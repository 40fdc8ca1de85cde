/*
 * Full-screen activity that plays one video file named by the "filePath" extra, applying the
 * "noSkip" extra, and finishes itself when the VideoView reports the end of playback.
 */
package cn.daldatix.gameapp.videoplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class VideoActivity extends Activity implements VideoView.OnFinishListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, because window features cannot be added once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Intent intent = getIntent();
		String filePath = intent.getStringExtra("filePath");
		boolean noSkip = intent.getBooleanExtra("noSkip", false);
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setOnFinishListener(this);
		videoView.setNoSkip(noSkip);
		videoView.setVideoPath(filePath);
	}

	@Override
	public void onVideoFinish(boolean userBack) {
		finish();
	}
}
