/*
 * Wraps the Adxmi video SDK behind a shared instance that holds the activity from init. loadAd
 * initialises the SDK with the publisher id and key and requests a video. show then plays it and
 * reports progress only through the caller's listener.
 */
package cn.daldatix.clickherololen.ads;

import android.app.Activity;

import net.adxmi.android.AdManager;
import net.adxmi.android.video.VideoAdListener;
import net.adxmi.android.video.VideoAdManager;
import net.adxmi.android.video.VideoAdRequestListener;

public class AdxmiManager
{
    private static AdxmiManager instance = null;
    private Activity mActivity = null;
    

    public static AdxmiManager getInstance()
    {
        if(instance == null)
        {
            instance = new AdxmiManager();
        }

        return instance;
    }

    /**	Call this in each Activity's onCreate method within your project */
    public void 	init(Activity activity)
    {
        mActivity = activity;
    }

    public void		onPause()
    {

    }

    public void		onResume()
    {

    }

    public void onDestroy()
    {
        // Uses the stored activity, so init must have been called first.
        VideoAdManager.getInstance(mActivity).onDestroy();
    }

    public void loadAd(String pubid,String privateKey)
    {
        AdManager.getInstance(mActivity).init(pubid, privateKey);

        // Request success and failure are both discarded, so callers learn nothing until show.
        VideoAdManager.getInstance(mActivity).requestVideoAd(new VideoAdRequestListener() {

            @Override
            public void onRequestSucceed() {

            }

            @Override
            public void onRequestFail(int errorCode) {

            }
        });
    }

    public void show(VideoAdListener listener)
    {
        VideoAdManager.getInstance(mActivity).showVideo(mActivity, listener);
    }
}
