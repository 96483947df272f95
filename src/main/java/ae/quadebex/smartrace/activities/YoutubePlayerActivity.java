/*
 * Plays one YouTube video whose id comes from the "videoId" extra, using the YouTube Android
 * Player API. onCreate sets the static isVideoPlayed flag, which RoundActivity reads and clears on
 * back. Player initialization is asynchronous: on success the video is cued, and on a
 * user-recoverable failure an error dialog is shown, whose result re-runs initialization through
 * onActivityResult.
 */
package ae.quadebex.smartrace.activities;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.utils.Constants;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.Objects;

public class YoutubePlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    /**
     * Request code that links the recovery error dialog to the check in onActivityResult.
     */
    private static final int RECOVERY_REQUEST = 1;
    private YouTubePlayerView youTubeView;
    String videoId;
    /**
     * Set to true each time this screen opens, and cleared only by RoundActivity.onBackPressed.
     */
    public static boolean isVideoPlayed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);
        youTubeView = findViewById(R.id.youtube_view);

        isVideoPlayed = true;
        Intent intent = getIntent();

        // Stays empty when the extra is missing or empty, and the empty id is then passed to
        // cueVideo as is.
        videoId = "";
        if (intent.hasExtra("videoId") && !Objects.equals(intent.getStringExtra("videoId"), "")) {
            videoId = intent.getStringExtra("videoId");
        }
        youTubeView.initialize(Constants.YOUTUBE_API_KEY, this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code from the recovery dialog triggers another initialization attempt.
        if (requestCode == RECOVERY_REQUEST) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerProvider().initialize(Constants.YOUTUBE_API_KEY, this);
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player keeps its earlier state, so the video is cued only on a fresh
        // initialization.
        if (!wasRestored) {
            // loadVideo() will auto play video
            // Use cueVideo() method, if you don't want to play it automatically
            player.cueVideo(videoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            // For errors the user cannot recover from, the result's text is inserted into the
            // player_error string and shown as a long toast.
            String errorMessage = String.format(getString(R.string.player_error), result.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    protected YouTubePlayerView getYouTubePlayerProvider() {
        return youTubeView;
    }
}
