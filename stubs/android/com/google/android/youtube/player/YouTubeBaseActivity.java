package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Stand-in for the YouTube player API's base activity: a plain Activity hosting a
 * {@link YouTubePlayerView}.
 */
public class YouTubeBaseActivity extends Activity {
}
