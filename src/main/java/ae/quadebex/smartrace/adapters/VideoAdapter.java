/*
 * Lists rounds as video cards, each with a Picasso-loaded thumbnail and the round name. When a
 * winner exists, the card shows the winning camel's name, time and owner; otherwise it shows the
 * round's date and camel count. A tap passes the row's thumbnail ImageView together with its bound
 * position to the listener.
 */
package ae.quadebex.smartrace.adapters;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.models.Round;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {

    public interface OnItemClickListener {
        void onItemClick(ImageView mImageView, int position);
    }

    /**
     * Read by VideoHolder.onClick without a null check, so it must be set before a card is tapped.
     */
    OnItemClickListener mOnItemClickListener;

    Context context;
    /**
     * Held by reference from the caller; the count and the bound rows follow that list.
     */
    private List<Round> rounds;

    public VideoAdapter(List<Round> rounds, Context context) {
        this.rounds = rounds;
        this.context = context;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        Round round = rounds.get(position);
        holder.position = position;
        holder.tv_round.setText(round.getRoundName());
        // getVideoImage must not be null. An empty string skips the Picasso load: the row's
        // pending load is cancelled and it shows the placeholder.
        if (!round.getVideoImage().isEmpty()) {
            // The placeholder shows until the image arrives. Picasso ties the request to the
            // ImageView, so a new load on a reused holder replaces the one from its earlier bind.
            Picasso.with(context).load(round.getVideoImage()).placeholder(R.drawable.placeholder_feeds).into(holder.iv_image);
        } else {
            Picasso.with(context).cancelRequest(holder.iv_image);
            holder.iv_image.setImageResource(R.drawable.placeholder_feeds);
        }
        // With a winner, the card shows the camel's name, duration and owner. The best-time label
        // appears only when isBestTiming is true.
        if (round.getCamelWon() != null) {
            holder.tv_camel.setText(round.getCamelWon().getCamelName());
            holder.tv_time.setText(round.getCamelWon().getDuration());
            holder.tv_detail.setText(round.getCamelWon().getOwnerName());
            holder.tv_time.setVisibility(View.VISIBLE);
            if (round.isBestTiming()) {
                holder.tv_timeLabel.setVisibility(View.VISIBLE);
            } else {
                holder.tv_timeLabel.setVisibility(View.GONE);
            }
        } else {
            // Without a winner, both time views are hidden, and tv_detail and tv_camel are reused
            // for the date and the camel count. Both branches set every text so no value from an
            // earlier bind remains.
            holder.tv_time.setVisibility(View.GONE);
            holder.tv_timeLabel.setVisibility(View.GONE);
            holder.tv_detail.setText(round.getFormattedDate());
            holder.tv_camel.setText(round.getTotalCamels() + " " + context.getString(R.string.label_participating_camels));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return rounds.size();
    }

    public class VideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private int position;
        private TextView tv_round, tv_time, tv_camel, tv_detail, tv_timeLabel;
        private ImageView iv_image;

        public VideoHolder(View view) {
            super(view);
            tv_round = view.findViewById(R.id.tv_title);
            tv_camel = view.findViewById(R.id.tv_camel);
            tv_time = view.findViewById(R.id.tv_time);
            tv_detail = view.findViewById(R.id.tv_detail);
            iv_image = view.findViewById(R.id.iv_image);
            tv_timeLabel = view.findViewById(R.id.tv_timeLabel);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Passes the holder's thumbnail view along with the position recorded at the last
            // bind.
            mOnItemClickListener.onItemClick(iv_image, position);
        }
    }

}
