/*
 * Lists the camels in a vote. Before the user has voted, each row shows the camel's name, neck
 * number and owner, plus a vote button if voting is allowed. After the user has voted, each row
 * instead shows the camel's share of totalVotes as a percentage and a progress bar. The isVoted
 * flag, fixed in the constructor, decides the layout for every row at once, and a vote tap goes to
 * an OnItemClickListener that must be set first.
 */
package ae.quadebex.smartrace.adapters;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.models.Camel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class CamelVoteAdapter extends RecyclerView.Adapter< RecyclerView.ViewHolder > {
    OnItemClickListener mOnItemClickListener;
    ArrayList< Camel > camels;
    Context context;
    int totalVotes;
    boolean isVoted, isVoteAllowed;

    /**
     * View type ids used only inside this adapter to choose between the two holder classes.
     */
    private static final int VIEW_TYPE_BEFORE = 1010;
    private static final int VIEW_TYPE_AFTER = 1011;

    public CamelVoteAdapter(ArrayList< Camel > camels, Context context, int totalVotes, boolean isVoted, boolean isVoteAllowed) {
        this.camels = camels;
        this.context = context;
        this.isVoted = isVoted;
        this.totalVotes = totalVotes;
        this.isVoteAllowed = isVoteAllowed;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_BEFORE:
                return new CamelBeforeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camel_vote_before, parent, false));
            case VIEW_TYPE_AFTER:
                return new CamelAfterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camel_vote_after, parent, false));
            default:
                // Not reached in practice, since getItemViewType only ever returns the two types
                // above.
                return null;
        }
    }


    @Override
    public int getItemViewType(int position) {
        // All rows share one type, so switching layouts needs a new adapter built with a different
        // isVoted.
        if (isVoted)
            return VIEW_TYPE_AFTER;
        else
            return VIEW_TYPE_BEFORE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Camel camel = camels.get(position);
        switch (getItemViewType(position)) {
            case VIEW_TYPE_AFTER:
                CamelAfterHolder camelAfterHolder = (CamelAfterHolder) holder;
                camelAfterHolder.position = position;
                camelAfterHolder.tv_name.setText(camel.getCamelName());
                camelAfterHolder.tv_neckNumber.setText(camel.getNeckNumber());
                camelAfterHolder.tv_owner.setText(camel.getOwnerName());
                // The vote count is multiplied by 100 as an int, then divided as a float and
                // rounded. For example, 3 votes out of 8 gives 300 / 8 = 37.5, which rounds to 38.
                // If totalVotes is 0, a zero count gives NaN, which rounds to 0, and any other
                // count gives Infinity, which rounds to Integer.MAX_VALUE.
                int percentange = Math.round((float) (camel.getVoteCount() * 100) / totalVotes);
                camelAfterHolder.tv_vote.setText(percentange + "%");
                camelAfterHolder.pb_vote.setProgress(percentange);
                break;
            case VIEW_TYPE_BEFORE:
                CamelBeforeHolder camelBeforeHolder = (CamelBeforeHolder) holder;
                camelBeforeHolder.position = position;
                camelBeforeHolder.tv_name.setText(camel.getCamelName());
                camelBeforeHolder.tv_neckNumber.setText(camel.getNeckNumber());
                camelBeforeHolder.tv_owner.setText(camel.getOwnerName());
                break;
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemCount() {
        return camels.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public interface OnItemClickListener {
        void onVoteClick(int position);
    }

    public class CamelBeforeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name, tv_neckNumber, tv_owner, tv_vote;
        View view;
        public int position;

        CamelBeforeHolder(View view) {
            super(view);
            this.view = view;
            tv_neckNumber = (TextView) view.findViewById(R.id.tv_neckNumber);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_owner = (TextView) view.findViewById(R.id.tv_owner);
            tv_vote = (TextView) view.findViewById(R.id.tv_vote);
            // isVoteAllowed is set only in the constructor, so each holder fixes the button's
            // visibility and listener once, when it is created.
            if(isVoteAllowed) {
                tv_vote.setOnClickListener(this);
                tv_vote.setVisibility(View.VISIBLE);
            } else {
                tv_vote.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_vote:
                    // Reports the position stored by the last bind of this holder.
                    mOnItemClickListener.onVoteClick(position);
                    break;
            }
        }
    }

    public class CamelAfterHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_neckNumber, tv_owner, tv_vote;
        ProgressBar pb_vote;
        View view;
        public int position;

        CamelAfterHolder(View view) {
            super(view);
            this.view = view;
            tv_neckNumber = (TextView) view.findViewById(R.id.tv_neckNumber);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_owner = (TextView) view.findViewById(R.id.tv_owner);
            tv_vote = (TextView) view.findViewById(R.id.tv_vote);
            pb_vote = (ProgressBar) view.findViewById(R.id.pb_vote);
        }
    }
}
