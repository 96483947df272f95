/*
 * Rows are plain TextViews of the tweet text, not the library's full tweet views.
 */
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for TweetUi's timeline adapter: one TextView row per tweet of the timeline, styled
 * with the given view style.
 */
public class TweetTimelineRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final UserTimeline timeline;

    TweetTimelineRecyclerViewAdapter(Context context, UserTimeline timeline) {
        this.context = context;
        this.timeline = timeline;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new TextView(context)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(timeline.tweets.get(position));
    }

    @Override
    public int getItemCount() {
        // Counts the timeline's list directly; the library's adapter loads pages from the
        // timeline.
        return timeline.tweets.size();
    }

    public static class Builder {
        private final Context context;
        private UserTimeline timeline;
        private int styleResId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTimeline(UserTimeline timeline) {
            this.timeline = timeline;
            return this;
        }

        public Builder setViewStyle(int styleResId) {
            this.styleResId = styleResId;
            return this;
        }

        public TweetTimelineRecyclerViewAdapter build() {
            return new TweetTimelineRecyclerViewAdapter(new ContextThemeWrapper(context, styleResId), timeline);
        }
    }
}
