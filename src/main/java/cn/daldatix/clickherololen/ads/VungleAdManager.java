package cn.daldatix.clickherololen.ads;

import android.app.Activity;

import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

/**
 * Process-wide singleton over VunglePub; playback state lives in the SDK, not in this class.
 */
public class VungleAdManager
{
    private static VungleAdManager instance = null;
    private Activity mActivity = null;

    public static VungleAdManager getInstance()
    {
        if(instance == null)
        {
            instance = new VungleAdManager();
        }

        return instance;
    }

    /**	Call this in each Activity's onCreate method within your project */
    public void 	init(Activity activity)
    {
        mActivity = activity;
    }

    /**	Call VunglePub.onPause() within the overridden pause method of each Activity                                            */
    public void		onPause()
    {
        VunglePub.getInstance().onPause();
    }

    /**	Call VunglePub.onResume() within the overridden resume method of each Activity                                            */
    public void		onResume()
    {
        VunglePub.getInstance().onResume();
    }

    public void onDestroy()
    {

    }

    public void loadAd(String pubid,String privateKey)
    {
        // Needs the activity stored by init.
        VunglePub.getInstance().init( mActivity, pubid );
    }

    public boolean canShowAd()
    {
        // Asks the SDK directly, so the result is current each time it is called.
        return VunglePub.getInstance().isAdPlayable();
    }

    public void show(EventListener listener)
    {
        // Existing listeners are cleared so only the listener for this show receives its events.
        VunglePub.getInstance().clearEventListeners();
        VunglePub.getInstance().setEventListeners(listener);
        VunglePub.getInstance().playAd();
    }
}
