/*
 * Shows one race passed in the launching Intent under the key "race", then fetches that race's
 * details and builds tabbed pages from them. getRaceDetail calls the rounds endpoint, and on
 * success setupViewPager adds a Videos tab only when videos exist, always adds a Rounds tab, and
 * selects the last tab. Back navigation reads the static YoutubePlayerActivity.isVideoPlayed flag
 * to decide whether to restart MainActivity as a fresh task.
 */
package ae.quadebex.smartrace.activities;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.adapters.NewsPagerAdapter;
import ae.quadebex.smartrace.api.ApiCallback;
import ae.quadebex.smartrace.api.ApiClient;
import ae.quadebex.smartrace.api.ApiService;
import ae.quadebex.smartrace.api.model.Envelope;
import ae.quadebex.smartrace.api.model.RaceDetail;
import ae.quadebex.smartrace.fragments.RoundsFragment;
import ae.quadebex.smartrace.fragments.VideosFragment;
import ae.quadebex.smartrace.utils.ArabicLanguageWrapper;
import ae.quadebex.smartrace.utils.ProgressManager;
import ae.quadebex.smartrace.utils.Utils;
import ae.quadebex.smartrace.viewmodel.RaceViewModel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.youtube.player.YouTubePlayer;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import retrofit2.Call;
import retrofit2.Response;

public class RoundActivity extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * Deserialized from the Intent extras and also handed to RoundsFragment, so it must be set
     * before setupViewPager runs.
     */
    RaceViewModel.Race race;
    String eventName;
    int eventId;
    YouTubePlayer youtubePlayer;
    private TabLayout tabLayout;
    private ViewPager vp_race;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(ArabicLanguageWrapper.wrap(base)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_round);

        toolbar = findViewById(R.id.toolbar);
        TextView tv_toolbar_title = toolbar.findViewById(R.id.tv_toolbar_title);
        TextView tv_name = findViewById(R.id.tv_title);
        TextView tv_detail = findViewById(R.id.tv_detail);
        ImageView iv_status = findViewById(R.id.iv_status);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);

        vp_race = findViewById(R.id.vp_round);

        // With no extras nothing is loaded and the header keeps its layout defaults. With extras,
        // "race" must be present, because its getters are called without a null check.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            race = (RaceViewModel.Race) bundle.getSerializable("race");
            eventId = race.getEventId();
            eventName = race.getEventName();
            tv_toolbar_title.setText(eventName);
            tv_name.setText(race.getRaceName());
            tv_detail.setText(race.getDetail());
            iv_status.setImageResource(race.getStatusImage());
            getRaceDetail(race.getRaceId());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setupViewPager(RaceDetail roundDetail) {
        tabLayout = findViewById(R.id.tabs);

        NewsPagerAdapter adapter = new NewsPagerAdapter(getSupportFragmentManager());

        // With no videos, the tab strip and its divider are hidden, and the pager holds only the
        // Rounds page.
        if (roundDetail.getVideos().size() == 0) {
            tabLayout.setVisibility(View.GONE);
            findViewById(R.id.view_horizontal3).setVisibility(View.GONE);
        } else {
            // The Videos page is added before Rounds, so when present it is the first tab.
            VideosFragment videosFragment = VideosFragment.newInstance(roundDetail.getVideos());
            videosFragment.setOnVideoClickListener(new VideosFragment.OnClickListener() {
                @Override
                public void onVideoClick(String videoId) {
                    youtubePlayer.loadVideo(videoId);
                }
            });
            adapter.addFragment(videosFragment, getString(R.string.label_videos));
        }

        RoundsFragment roundsFragment = RoundsFragment.newInstance(race, roundDetail.getRounds());

        adapter.addFragment(roundsFragment, getString(R.string.label_rounds));

        vp_race.setAdapter(adapter);
        tabLayout.setupWithViewPager(vp_race);

        // getCount() - 1 always lands on Rounds: with videos the count is 2, so index 1 is
        // selected; without videos the count is 1, so index 0 is selected.
        TabLayout.Tab tab = tabLayout.getTabAt(adapter.getCount() - 1);
        tab.select();
    }

    /**
     * Same request pattern as the other screens: show progress, send asynchronously, and dismiss
     * progress on both reply and failure.
     */
    private void getRaceDetail(int raceId) {
        ProgressManager.showProgress(this);

        Call<Envelope<RaceDetail>> call = ApiClient.getClient(ApiService.class).getRounds(raceId);
        call.enqueue(new ApiCallback<Envelope<RaceDetail>>(this) {
            @Override
            public void onResponse(Call<Envelope<RaceDetail>> call, Response<Envelope<RaceDetail>> response) {
                super.onResponse(call, response);
                ProgressManager.dismissProgress();
                if (response.code() == 200) {
                    Envelope<RaceDetail> envelope = response.body();
                    if (envelope.isInMaintenence()) {
                        Utils.exitTheAppFrom(RoundActivity.this);
                        return;
                    }
                    // If the envelope reports failure, no pages are built and nothing is shown to
                    // the user.
                    if (envelope.isSuccess()) {
                        RaceDetail raceDetail = envelope.getData();
                        setupViewPager(raceDetail);
                    }
                }
            }

            @Override
            public void onFailure(Call<Envelope<RaceDetail>> call, Throwable t) {
                super.onFailure(call, t);
                ProgressManager.dismissProgress();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent backIntent = new Intent(this, MainActivity.class);

        // After a video has played, MainActivity is started with NEW_TASK | CLEAR_TASK, so it
        // becomes the only activity in the task. Otherwise finish() simply returns to the screen
        // below.
        if (YoutubePlayerActivity.isVideoPlayed) {
            backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(backIntent);
        }
        // The flag is reset on every back press, so the next visit starts without the clear-task
        // behaviour.
        YoutubePlayerActivity.isVideoPlayed = false;
        finish();
        overridePendingTransition(R.anim.right_left_in, R.anim.right_left_out);
    }

    /**
     * The toolbar back button goes through the same flag check and transition as the system back
     * key.
     */
    public void onBackClick(View v) {
        onBackPressed();
    }
}
