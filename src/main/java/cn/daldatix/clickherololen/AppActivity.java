/*
 * Hosts the game inside a Cocos2dx activity, loads the native game library, and passes each
 * Android lifecycle event on to the shared game delegate, the Facebook wrapper, the ad-network
 * singletons and the payment manager. onCreate must run first because it hands this activity to
 * each of those singletons, and their later pause, resume and result handlers use it.
 */
package cn.daldatix.clickherololen;

import android.content.Intent;
import android.os.Bundle;

import cn.daldatix.clickherololen.ads.AdColonyManager;
import cn.daldatix.clickherololen.ads.AdxmiManager;
import cn.daldatix.clickherololen.ads.VungleAdManager;
import cn.daldatix.clickherololen.facebook.FacebookAPI;
import cn.daldatix.clickherololen.social.PaymentManager;
import cn.daldatix.gameapp.AppActivityDelegate;
import cn.daldatix.gameapp.platform.Cocos2dxPlatformUtils;
import cn.daldatix.gameapp.platform.PlatformUtils;
import cn.daldatix.gameapp.utils.LogUtils;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity{
    static {
        // The static block runs once when the class is initialised, so the native library is
        // loaded before onCreate or any native call.
        System.loadLibrary("gameapp");
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Register the game's own PlatformUtils implementation with the cocos2dx layer.
        Cocos2dxPlatformUtils.registerExtendedPlatformUtils(PlatformUtils.class);
        
        // init hands the delegate this activity before the saved state is forwarded to its
        // onCreate.
        AppActivityDelegate.init(this);
        AppActivityDelegate.onCreate(savedInstanceState);

        FacebookAPI.getInstance().init(this);
        // For the ad managers, init only stores this activity. No ad network is configured or
        // loaded until their loadAd methods are called.
        VungleAdManager.getInstance().init(this);
        AdColonyManager.getInstance().init(this);
        AdxmiManager.getInstance().init(this);
        PaymentManager.getInstance().init(this);
	}

	@Override
    protected void onPause() {
        super.onPause();
        AppActivityDelegate.onPause();
        VungleAdManager.getInstance().onPause();
        AdColonyManager.getInstance().onPause();
        AdxmiManager.getInstance().init(this);
        PaymentManager.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppActivityDelegate.onResume();
        VungleAdManager.getInstance().onResume();
        AdColonyManager.getInstance().onResume();
        AdxmiManager.getInstance().init(this);
        PaymentManager.getInstance().onResume();
    }

	@Override
	protected void onStart() {
		super.onStart();
        AppActivityDelegate.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
        AppActivityDelegate.onStop();
	}

	@Override
	protected void onDestroy() {
        // Payment and delegate cleanup run before super.onDestroy, while the activity is still
        // alive.
        PaymentManager.getInstance().onDestroy();
        AppActivityDelegate.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		LogUtils.log("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        AppActivityDelegate.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the delegate, Facebook and payments in turn, whatever its
        // requestCode.
        FacebookAPI.getInstance().onActivityResult(requestCode, resultCode, data);
        PaymentManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
