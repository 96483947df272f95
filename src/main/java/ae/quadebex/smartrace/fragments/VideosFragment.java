/*
 * Lists the rounds passed in at creation through VideoAdapter; when one is tapped it takes a video
 * id from that round's video URL and opens YoutubePlayerActivity with it.
 */
package ae.quadebex.smartrace.fragments;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.activities.YoutubePlayerActivity;
import ae.quadebex.smartrace.adapters.VideoAdapter;
import ae.quadebex.smartrace.models.Round;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class VideosFragment extends Fragment implements VideoAdapter.OnItemClickListener {

    private static final String ARG_ROUNDS = "rounds";
    private RecyclerView rv_videos;
    private VideoAdapter videoAdapter;
    /**
     * Click positions index this list directly, so row i is rounds.get(i).
     */
    private ArrayList<Round> rounds;
    /**
     * Set only through setOnVideoClickListener.
     */
    private OnClickListener onClickListener;

    public VideosFragment() {
    }


    public static VideosFragment newInstance(ArrayList<Round> rounds) {
        VideosFragment fragment = new VideosFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ROUNDS, rounds);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments no adapter is made, and the list in onCreateView is given a null
        // adapter.
        if (getArguments() != null) {
            rounds = (ArrayList<Round>) getArguments().getSerializable(ARG_ROUNDS);
            videoAdapter = new VideoAdapter(rounds, getActivity());
            videoAdapter.setOnItemClickListener(this);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_videos, container, false);
        rv_videos = rootView.findViewById(R.id.rv_videos);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        rv_videos.setLayoutManager(layoutManager);
        rv_videos.setAdapter(videoAdapter);

        return rootView;
    }


    @Override
    public void onItemClick(ImageView view, int position) {
        String videoUrl = rounds.get(position).getVideoURL();
        // Only a URL with exactly one "v=" is played. For example, "watch?v=abc123&t=5" splits
        // into "watch?" and "abc123&t=5", giving the id "abc123". Any other URL is ignored.
        String[] splittedUrl = videoUrl.split("v=");
        if (splittedUrl.length == 2) {
            // Everything after the first "&" is dropped, so extra query values after the id are
            // not passed on.
            String videoId = splittedUrl[1].split("&")[0];
            Intent intent = new Intent(getActivity(), YoutubePlayerActivity.class);
            intent.putExtra("videoId", videoId);
            startActivity(intent);
        }
    }


    public void setOnVideoClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onVideoClick(String videoUrl);
    }
}
