/*
 * Loads the news list from the API and shows it in a RecyclerView, opening NewsActivity for a
 * tapped item and sending a share intent with the item's text and image. The list and adapter are
 * built once in onCreate; getNews clears and refills that same list, then notifies the adapter. A
 * fetch is posted from onResume and from setUserVisibleHint. The isResumed flag lets a visibility
 * hint that comes right after onResume skip a second fetch. The delay is 0 ms when rows are
 * already shown and 1000 ms otherwise.
 */
package ae.quadebex.smartrace.fragments;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.activities.NewsActivity;
import ae.quadebex.smartrace.adapters.NewsAdapter;
import ae.quadebex.smartrace.api.ApiCallback;
import ae.quadebex.smartrace.api.ApiClient;
import ae.quadebex.smartrace.api.ApiService;
import ae.quadebex.smartrace.api.model.Envelope;
import ae.quadebex.smartrace.api.model.News;
import ae.quadebex.smartrace.utils.Utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

public class NewsFragment extends Fragment implements NewsAdapter.OnItemClickListener {

    /**
     * newsList is the adapter's backing list; it is changed in place and never replaced, so the
     * adapter sees every refill once notified.
     */
    ArrayList<News.NewsBean> newsList;
    RecyclerView recyclerView;
    NewsAdapter adapter;
    View loader;
    /**
     * static, so the summed offset is shared by every NewsFragment instance and kept when the view
     * is re-created.
     */
    private static int scrollY = 0;
    /**
     * Set by onResume and cleared by every setUserVisibleHint call, so only the first visibility
     * hint after a resume is skipped.
     */
    boolean isResumed;

    public NewsFragment() {
        // Required empty public constructor
    }

    public static NewsFragment newInstance() {
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate rather than onCreateView, so the list and adapter, with their rows,
        // outlive re-creation of the view.
        newsList = new ArrayList<>();
        adapter = new NewsAdapter(newsList, getActivity());
        adapter.setOnItemClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_news, container, false);
        recyclerView = view.findViewById(R.id.rv_news);
        loader = view.findViewById(R.id.loaderView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // dy is signed, so the total is the net offset; for example, scrolls of 120 and
                // then -40 leave scrollY at 80.
                scrollY += dy;
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // For example, an empty list waits 1000 ms before fetching, while a list already holding 5
        // items fetches at once.
        int delay = (newsList != null && newsList.size() != 0) ? 0 : 1000;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getNews();
            }
        }, delay);


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A visible hint right after onResume finds isResumed true and skips, since onResume
        // already posted a fetch.
        if (isVisibleToUser && !isResumed) {
            int delay = newsList != null && newsList.size() != 0 ? 0 : 1000;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getNews();
                }
            }, delay);


        }

        // Cleared on every call, so a later hint that is not preceded by a resume fetches again.
        isResumed = false;
    }

    private void getNews() {

        // The loader stays visible until either callback hides it.
        loader.setVisibility(View.VISIBLE);
        Call<Envelope<News>> call = ApiClient.getClient(ApiService.class).getNewsList();
        call.enqueue(new ApiCallback<Envelope<News>>(getActivity()) {
            @Override
            public void onResponse(Call<Envelope<News>> call, Response<Envelope<News>> response) {
                super.onResponse(call, response);
                loader.setVisibility(View.GONE);
                // The list is cleared before the body is checked, so a null body or null news
                // leaves an empty list rather than stale rows.
                newsList.clear();
                Envelope<News> envelope = response.body();
                if (envelope != null && envelope.getData() != null && envelope.getData().getNews() != null)
                    newsList.addAll(envelope.getData().getNews());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<Envelope<News>> call, Throwable t) {
                super.onFailure(call, t);
                loader.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(ImageView view, int position) {
        Intent intent = new Intent(getActivity(), NewsActivity.class);
        // position indexes newsList directly; this holds because the adapter was built on this
        // same list.
        intent.putExtra("newsId", newsList.get(position).getNewsId());
        startActivity(intent);
        Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.left_right_in, R.anim.left_right_out);
    }

    @Override
    public void onShareClick(int position, Bitmap bitmap) {
        if (Utils.isPermissionGranted(getActivity()))
        {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);

            // An empty share link is replaced by the site's root address, so the shared text
            // always ends with a link.
            String link = newsList.get(position).getShareLink().equals("") ? "http://www.site.example/" : newsList.get(position).getShareLink();

            intent.putExtra(Intent.EXTRA_TEXT, newsList.get(position).getTitle() + "\n\n" + newsList.get(position).getContent() + "\n" + link);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("text/plain");

            try {
            String path = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bitmap, "title", null);
            Uri imageUri = Uri.parse(path);
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            intent.setType("image/*");
            } catch (NullPointerException | OutOfMemoryError e) {
                e.printStackTrace();
            }


            // The chooser lets the user pick the target app each time instead of using a default.
            startActivity(Intent.createChooser(intent, "Share News"));
        }
    }
}
