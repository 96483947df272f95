/*
 * Feeds a RecyclerView with news entries shown as image cards. Each row is inflated from
 * item_feeds and bound by loading the entry's image URL through Picasso. Binding saves the row's
 * position in its holder, and the holder's click handler forwards that number to the listener
 * registered through setOnItemClickListener, so that listener has to be set before any row is
 * tapped.
 */
package ae.quadebex.smartrace.adapters;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.api.model.News;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list, read by position in onBindViewHolder and sized by getItemCount; the adapter
     * holds the caller's list reference rather than a copy.
     */
    ArrayList<News.NewsBean> news;
    OnItemClickListener mOnItemClickListener;
    Context context;
    public FeedAdapter(ArrayList<News.NewsBean> news, Context context) {
        this.news = news;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feeds, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        News.NewsBean newsBeans = news.get(position);
        NewsHolder newsHolder = ((NewsHolder) holder);
        // Saved here because the click handler has only the holder, and it needs this index to
        // report which row was tapped.
        newsHolder.position = position;

        // Picasso shows the placeholder until the download finishes, and a new load into the same
        // ImageView replaces any earlier pending one, so a recycled holder does not end up with a
        // previous row's image.
        Picasso.with(context).load(newsBeans.getImageUrl()).placeholder(R.drawable.placeholder_feeds).into(newsHolder.iv_image);

    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemCount() {
        return news.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class NewsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int position;
        TextView tv_title, tv_userName, tv_content;
        TextView tv_date;
        ImageView iv_userImage, iv_image;
        NewsHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_userName = (TextView) itemView.findViewById(R.id.tv_userName);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            iv_userImage = (ImageView) itemView.findViewById(R.id.iv_userImage);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the position saved at the last bind; a listener must already have been set
            // through setOnItemClickListener.
            mOnItemClickListener.onItemClick(position);
        }
    }
}
