/*
 * Shows one news item. onCreate reads the "newsId" extra and getNewsDetail fetches that item
 * asynchronously through Retrofit, with a progress dialog up while the request runs. On success,
 * setupViewPager builds a tabbed pager with an optional videos page and an article page, and opens
 * on the article. Back navigation reads and clears the static isVideoPlayed flag shared with
 * YoutubePlayerActivity, which decides whether MainActivity is restarted as a fresh task.
 */
package ae.quadebex.smartrace.activities;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.adapters.NewsPagerAdapter;
import ae.quadebex.smartrace.api.ApiCallback;
import ae.quadebex.smartrace.api.ApiClient;
import ae.quadebex.smartrace.api.ApiService;
import ae.quadebex.smartrace.api.model.Envelope;
import ae.quadebex.smartrace.api.model.NewsDetail;
import ae.quadebex.smartrace.fragments.ArticleFragment;
import ae.quadebex.smartrace.fragments.VideosFragment;
import ae.quadebex.smartrace.utils.ArabicLanguageWrapper;
import ae.quadebex.smartrace.utils.ProgressManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.youtube.player.YouTubePlayer;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

public class NewsActivity extends AppCompatActivity {
    Toolbar toolbar;
    private ViewPager vp_news;
    private TabLayout tabLayout;
    YouTubePlayer youtubePlayer;
    private static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language wrapper is applied first and ViewPump wraps its result, so ViewPump's
        // inflation hook sits outermost over the Arabic-configured context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(ArabicLanguageWrapper.wrap(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv_title=toolbar.findViewById(R.id.tv_toolbar_title);
        tv_title.setText(getString(R.string.label_news));
        setSupportActionBar(toolbar);
        // requireNonNull throws if no action bar exists after setSupportActionBar; the built-in
        // title is hidden because tv_toolbar_title already shows the label.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        vp_news = (ViewPager) findViewById(R.id.vp_round);
        Bundle bundle = getIntent().getExtras();
        // getInt would return 0 for a missing key, so containsKey guards the call; without the
        // extra no request is made and the pager stays empty.
        if (bundle != null && bundle.containsKey("newsId")) {
            getNewsDetail(bundle.getInt("newsId"));
        }
    }


    /**
     * Pages are added in a fixed order, videos first (only when the list is non-empty) and the
     * article last, so the adapter holds one or two pages and the article is always the last
     * index.
     */
    private void setupViewPager(NewsDetail newsDetail) {
        NewsPagerAdapter newsPagerAdapter = new NewsPagerAdapter(getSupportFragmentManager());
        tabLayout = findViewById(R.id.tabs);
        if (newsDetail.getVideos().size() == 0) {
            // With no videos only the article page exists, so the tab strip is hidden instead of
            // showing a single tab.
            tabLayout.setVisibility(View.GONE);
        } else {
            VideosFragment videosFragment = VideosFragment.newInstance(newsDetail.getVideos());
            videosFragment.setOnVideoClickListener(new VideosFragment.OnClickListener() {
                @Override
                public void onVideoClick(String id) {
                    youtubePlayer.loadVideo(id);
                }
            });
            newsPagerAdapter.addFragment(videosFragment, getString(R.string.label_videos));
        }
        newsPagerAdapter.addFragment(ArticleFragment.newInstance(newsDetail), getString(R.string.label_article));
        vp_news.setAdapter(newsPagerAdapter);
        tabLayout.setupWithViewPager(vp_news);
        // Selects index count-1, the article: index 1 when a videos page exists, index 0
        // otherwise; tabs only exist after setupWithViewPager, so this must come after it.
        tabLayout.getTabAt(newsPagerAdapter.getCount() - 1).select();
    }


    private void getNewsDetail(int id) {
        // The progress dialog opens before enqueue and both callbacks dismiss it, so it closes
        // whether the request succeeds or fails.
        ProgressManager.showProgress(NewsActivity.this);
        ApiService apiService = ApiClient.getClient(ApiService.class);
        Call<Envelope<NewsDetail>> call = apiService.getNewsDetail(id);
        call.enqueue(new ApiCallback<Envelope<NewsDetail>>(NewsActivity.this) {
            @Override
            public void onResponse(Call<Envelope<NewsDetail>> call, Response<Envelope<NewsDetail>> response) {
                // ApiCallback's own handling runs before the local logic in both callbacks.
                super.onResponse(call, response);
                ProgressManager.dismissProgress();
                // The pager is built only for HTTP 200 with a successful envelope; any other code
                // or a failed envelope leaves the screen empty apart from what the superclass
                // does.
                if (response.code() == 200) {
                    Envelope<NewsDetail> envelope = response.body();
                    if (envelope.isSuccess()) {
                        NewsDetail newsDetail = envelope.getData();
                        setupViewPager(newsDetail);
                    }
                }
            }

            @Override
            public void onFailure(Call<Envelope<NewsDetail>> call, Throwable t) {
                super.onFailure(call, t);
                ProgressManager.dismissProgress();
            }
        });
    }


    public void onBackClick(View view) {
        onBackPressed();
    }


    @Override
    public void onBackPressed() {
        // When a video was played, MainActivity is started with NEW_TASK|CLEAR_TASK, wiping the
        // back stack so it becomes the only screen; otherwise finish simply returns to whatever
        // screen is below.
        Intent intent = new Intent(this, MainActivity.class);
        if (YoutubePlayerActivity.isVideoPlayed) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        // The flag is reset on every back press, so the next news screen starts with a clean
        // state.
        YoutubePlayerActivity.isVideoPlayed = false;
        finish();
        // Called after finish so the slide animation applies to this screen closing.
        overridePendingTransition(R.anim.right_left_in, R.anim.right_left_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
