/*
 * Wraps the AdColony SDK for rewarded (V4VC) video in one lazily created shared instance. init
 * stores the activity. loadAd configures the SDK with it and registers this object for reward and
 * availability events. show then plays the configured zone. The availability callback keeps
 * mCanShow current for canShowAd, and the caller's callback fires once with the outcome, either
 * from the reward event or from a failed attempt, and is then cleared.
 */
package cn.daldatix.clickherololen.ads;

import android.app.Activity;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

public class AdColonyManager implements  AdColonyV4VCListener,AdColonyAdListener,AdColonyAdAvailabilityListener
{
    private static AdColonyManager instance = null;
    private Activity mActivity = null;
    private String mZoneId  = "";
    private boolean mCanShow = false;


    /**
     * Holds the callback for the ad in progress. It is nulled after its first result, so a reward
     * event and a failed-attempt event cannot both reach it.
     */
    AdColonyInvokeCallback mListener = null;

    public static AdColonyManager getInstance()
    {
        if(instance == null)
        {
            instance = new AdColonyManager();
        }

        return instance;
    }

    /**	Call this in each Activity's onCreate method within your project                                                    */
    public void 	init(Activity activity)
    {
        mActivity = activity;
    }

    /**	Call AdColony.pause() within the overridden pause method of each Activity                                            */
    public void		onPause()
    {
        AdColony.pause();
    }

    /**	Call AdColony.resume() within the overridden resume method of each Activity                                            */
    public void		onResume()
    {
        AdColony.resume(mActivity);
    }

    public void onDestroy()
    {

    }

    public void loadAd(String pubid,String zoneId)
    {
        mZoneId = zoneId;
        // init must have run first, because the stored activity is passed to configure.
        AdColony.configure( mActivity, "" , pubid, zoneId );
        AdColony.addV4VCListener( this );
        AdColony.addAdAvailabilityListener(this);
    }

    public boolean canShowAd()
    {
        return mCanShow;
    }

    public void  show(final AdColonyInvokeCallback listener)
    {
        mListener = listener;

        AdColonyV4VCAd v4vc_ad = new AdColonyV4VCAd( mZoneId )
                .withListener( this );
        v4vc_ad.show();
    }

    @Override
    public void onAdColonyV4VCReward(AdColonyV4VCReward reward)
    {
        if(mListener != null)
        {
            mListener.onCallback(reward.success());
            mListener = null;
        }
    }

    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd ad)
    {
        // An attempt that was shown and not canceled leaves the callback in place, so the result
        // then comes from onAdColonyV4VCReward.
        if (ad.canceled() || ad.noFill() || ad.notShown())
        {
            if(mListener != null)
            {
                mListener.onCallback(false);
                mListener = null;
            }
        }
    }

    @Override
    public void onAdColonyAdStarted(AdColonyAd ad) {

    }

    @Override
    public void onAdColonyAdAvailabilityChange(boolean available, String zone_id)
    {
        // The zone id is not checked, so this holds the availability most recently reported for
        // any zone.
        mCanShow = available;
    }

    public interface AdColonyInvokeCallback
    {
        public void onCallback(boolean bSuccess);
    }
}
