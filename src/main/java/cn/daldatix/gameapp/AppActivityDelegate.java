/*
 * Static hooks that a Cocos2dx activity forwards its lifecycle to; they start shared helpers and
 * show a splash image at creation. init stores the activity in sAppActivity, which every other
 * method reads, so init must come first. Google Play billing is set up and torn down only when
 * ConfigInfo.googlePlayEnable is set. Flurry follows start and stop, and TalkingData follows pause
 * and resume.
 */
package cn.daldatix.gameapp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.daldatix.gameapp.analytics.FlurryManager;
import cn.daldatix.gameapp.analytics.TalkingDataManager;
import cn.daldatix.gameapp.payment.GooglePlayBillingManager;
import cn.daldatix.gameapp.videoplay.VideoPlayManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivityDelegate {

	public static void init( Cocos2dxActivity ctx ){
		sAppActivity = ctx;
	}
	
	public static void onCreate(Bundle savedInstanceState) {
		DeviceInfo.init(sAppActivity);
		// ConfigInfo is initialised before googlePlayEnable is read just below.
		ConfigInfo.init(sAppActivity);

		if (ConfigInfo.googlePlayEnable) {
			GooglePlayBillingManager.getInstance().init(sAppActivity);
		}
		
		FlurryManager.getInstance().init(sAppActivity);
		TalkingDataManager.getInstance().init(sAppActivity);
		VideoPlayManager.getInstance().init(sAppActivity);
		
		// Covers the content view with the splash drawable, cropped to fill it.
		final ImageView imgLogo = new ImageView(sAppActivity);
		imgLogo.setImageDrawable(sAppActivity.getResources().getDrawable(R.drawable.splash));
		imgLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		FrameLayout layout = (FrameLayout)sAppActivity.findViewById(android.R.id.content);
		layout.addView(imgLogo);
		
		// remove the splash image after one second
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				((ViewGroup) imgLogo.getParent()).removeView(imgLogo);
			}
		}, 1000);
	}

	public static void onPause() {
		TalkingDataManager.getInstance().onPause();
	}

	public static void onResume() {
		TalkingDataManager.getInstance().onResume();
	}

	public static void onStart() {
		if (ConfigInfo.googlePlayEnable) {
		}
		FlurryManager.getInstance().onStart();
	}

	public static void onStop() {
		if (ConfigInfo.googlePlayEnable) {
		}
		FlurryManager.getInstance().onStop();
	}

	public static void onDestroy() {
		if (ConfigInfo.googlePlayEnable) {
			GooglePlayBillingManager.getInstance().onDestroy();
		}
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (ConfigInfo.googlePlayEnable) {
			GooglePlayBillingManager.getInstance().onActivityResult(requestCode, resultCode, data);
		}

	}

	public static void openMarket(String packageName) {
		// A null or empty name opens this app's own store page.
		if(packageName == null || packageName.equals("")){
			packageName = sAppActivity.getPackageName();
		}
		
		Intent myIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + packageName));
		// If no installed app handles the intent, the exception is printed and nothing else
		// happens.
		try {
			sAppActivity.startActivity(myIntent);
		}
		catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public static void openBrowser(String url) {
		Intent myIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(url));
		try {
			sAppActivity.startActivity(myIntent);
		}
		catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Set by init and null until then.
	 */
	public static Cocos2dxActivity sAppActivity = null;
}
