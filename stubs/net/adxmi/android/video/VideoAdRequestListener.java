package net.adxmi.android.video;

/** Stand-in for the Adxmi SDK's VideoAdRequestListener (ad service): hears whether a video could be got. */
public interface VideoAdRequestListener {
    void onRequestSucceed();

    void onRequestFail(int errorCode);
}
