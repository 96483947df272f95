/*
 * Shows a tweet timeline for one fixed screen name in a RecyclerView. onCreateView adds a vertical
 * divider and starts TwitterTaskRunner. That task builds the timeline and its adapter on a
 * background thread in doInBackground, then attaches the adapter on the main thread in
 * onPostExecute.
 */
package ae.quadebex.smartrace.fragments;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.adapters.FeedAdapter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.twitter.sdk.android.tweetui.TweetTimelineRecyclerViewAdapter;
import com.twitter.sdk.android.tweetui.UserTimeline;

public class FeedsFragment extends Fragment implements FeedAdapter.OnItemClickListener {

    private RecyclerView rv_feeds;
    /**
     * Assigned by the background task and read in onPostExecute, which runs after doInBackground
     * has returned.
     */
    private TweetTimelineRecyclerViewAdapter adapter;
    private View loader;

    public FeedsFragment() {
    }

    public static FeedsFragment newInstance() {
        FeedsFragment fragment = new FeedsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_feeds, container, false);

        rv_feeds = view.findViewById(R.id.rv_feeds);
        loader = view.findViewById(R.id.loaderView);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rv_feeds.getContext(), DividerItemDecoration.VERTICAL);
        rv_feeds.addItemDecoration(dividerItemDecoration);

        // A new task starts every time the view is created, so each new view gets a freshly built
        // adapter.
        new TwitterTaskRunner().execute();

        return view;
    }

    @Override
    public void onItemClick(int pos) {

    }

    /**
     * The String type parameters are not used; doInBackground ignores its arguments and always
     * returns null.
     */
    private class TwitterTaskRunner extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... locationNames) {


            UserTimeline userTimeline = new UserTimeline.Builder()
                    .screenName("DubaiCRC")
                    .build();
            // getContext is null once the fragment is detached. The adapter is then not rebuilt,
            // and onPostExecute sets whatever the field already holds, which is null on the first
            // run.
            if (getContext() != null) {
                adapter = new TweetTimelineRecyclerViewAdapter
                        .Builder(getContext())
                        .setTimeline(userTimeline)
                        .setViewStyle(R.style.CustomStyle)
                        .build();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, where the RecyclerView may be changed.
            rv_feeds.setAdapter(adapter);

        }
    }

}
