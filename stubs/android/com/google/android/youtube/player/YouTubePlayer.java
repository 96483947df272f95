/*
 * The library's player also has play, pause and seek methods.
 */
package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube player API's player: it is handed the id of the video to show.
 */
public interface YouTubePlayer {

    void cueVideo(String videoId);

    void loadVideo(String videoId);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
