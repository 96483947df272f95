package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the YouTube player API's view. Nothing plays here (that needs the YouTube app):
 * the player it hands out shows the id of the cued or loaded video as text in this view.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        final TextView videoIdView = new TextView(getContext());
        removeAllViews();
        addView(videoIdView);
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void cueVideo(String videoId) {
                videoIdView.setText(videoId);
            }

            @Override
            public void loadVideo(String videoId) {
                videoIdView.setText(videoId);
            }
        }, false);
    }
}
