package net.adxmi.android.video;

/** Stand-in for the Adxmi SDK's VideoAdListener (ad service): hears how showing a video went. */
public interface VideoAdListener {
    void onVideoPlayInterrupt();

    void onVideoCallback(boolean isCompleted);

    void onVideoPlayFail();

    void onVideoPlayComplete();
}
