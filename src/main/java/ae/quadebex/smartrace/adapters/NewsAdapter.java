/*
 * Displays full news entries with a title, HTML-formatted content, a date and an image, and
 * reports two kinds of interaction through one listener. A tap on the row passes the image view
 * and the position. A tap on the share icon passes the position along with the bitmap currently
 * shown in the image view. The row listener is attached once in the holder, while the share
 * listener is attached on every bind so it captures that bind's position and holder.
 */
package ae.quadebex.smartrace.adapters;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.api.model.News;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<News.NewsBean> news;
    OnItemClickListener mOnItemClickListener;
    Context context;
    public NewsAdapter(ArrayList<News.NewsBean> news, Context context) {
        this.news = news;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        News.NewsBean newsBeans = news.get(position);
        NewsHolder newsHolder = ((NewsHolder) holder);
        newsHolder.position = position;
        newsHolder.tv_title.setText(newsBeans.getTitle());
        // Html.fromHtml turns the content's markup into styled text, so the TextView shows
        // formatting instead of raw tags.
        newsHolder.tv_content.setText(Html.fromHtml(newsBeans.getContent()));
        newsHolder.tv_date.setText(newsBeans.getFormattedDate());
        // The placeholder stays until Picasso finishes loading, and a later load into the same
        // view replaces an earlier pending one when the holder is recycled.
        Picasso.with(context).load(newsBeans.getImageUrl()).placeholder(R.drawable.placeholder_feeds).into(newsHolder.iv_image);

        newsHolder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the bitmap from whatever drawable the image view holds at click time; the
                // cast requires that drawable to be a BitmapDrawable.
                Bitmap bm = ((BitmapDrawable)((NewsHolder) holder).iv_image.getDrawable()).getBitmap();

                // The listener must have been set through setOnItemClickListener before the share
                // icon is tapped.
                mOnItemClickListener.onShareClick(position,bm);
            }
        });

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
        /**
         * Receives the image view itself alongside the position, so the receiver can work with the
         * image the row is displaying.
         */
        void onItemClick(ImageView imageView, int position);
        void onShareClick(int position, Bitmap imageBitmap);
    }

    public class NewsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int position;
        TextView tv_title, tv_content;
        TextView tv_date;
        ImageView iv_share, iv_image;
        NewsHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            iv_share = (ImageView) itemView.findViewById(R.id.iv_share);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_share:

                    break;
                    default:
                        // Row taps reach this branch and pass the image view together with the
                        // position saved at bind time.
                        mOnItemClickListener.onItemClick(iv_image, position);
                    break;
            }
        }
    }
}
