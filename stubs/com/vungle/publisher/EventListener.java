package com.vungle.publisher;

/** Stand-in for the Vungle SDK's EventListener (ad service): what VunglePub tells about its ad. */
public interface EventListener {
    void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);

    void onAdEnd(boolean wasCallToActionClicked);

    void onAdStart();

    void onAdUnavailable(String reason);

    void onAdPlayableChanged(boolean isAdPlayable);
}
