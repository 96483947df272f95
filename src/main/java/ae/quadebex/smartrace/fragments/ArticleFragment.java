package ae.quadebex.smartrace.fragments;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.api.model.NewsDetail;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

/**
 * The article page of a news item: image, title, date and the HTML content.
 */
public class ArticleFragment extends Fragment {

    private static final String ARG_NEWS_DETAIL = "newsDetail";

    public ArticleFragment() {
    }

    public static ArticleFragment newInstance(NewsDetail newsDetail) {
        ArticleFragment fragment = new ArticleFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_NEWS_DETAIL, newsDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_article, container, false);
        NewsDetail newsDetail = (NewsDetail) getArguments().getSerializable(ARG_NEWS_DETAIL);
        ImageView iv_article_image = rootView.findViewById(R.id.iv_article_image);
        TextView tv_article_title = rootView.findViewById(R.id.tv_article_title);
        TextView tv_article_date = rootView.findViewById(R.id.tv_article_date);
        TextView tv_article_content = rootView.findViewById(R.id.tv_article_content);

        tv_article_title.setText(newsDetail.getTitle());
        tv_article_date.setText(newsDetail.getFormattedDate());
        // The content is HTML, so tags are rendered instead of shown as text.
        tv_article_content.setText(Html.fromHtml(newsDetail.getContent()));
        // Picasso rejects an empty URL, so an article without an image hides the view.
        if (TextUtils.isEmpty(newsDetail.getImageUrl())) {
            iv_article_image.setVisibility(View.GONE);
        } else {
            Picasso.with(getContext()).load(newsDetail.getImageUrl()).placeholder(R.drawable.placeholder_feeds).into(iv_article_image);
        }
        return rootView;
    }
}
