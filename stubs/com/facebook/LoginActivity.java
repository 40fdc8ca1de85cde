package com.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Facebook SDK 3's LoginActivity, the sign-in screen a Session starts for a result.
 * It shows the permissions asked for; leaving it (back) cancels the sign-in.
 */
public class LoginActivity extends Activity {
	/**
	 * Never sets a result itself.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Facebook sign-in: " + getIntent().getStringArrayListExtra("permissions"));
		setContentView(text);
	}
}
