/*
 * Shows one flat list that mixes rounds and their camels, with the row layout chosen by whether
 * each element is a Round. Round rows show title, camel count, optional breed, gender and prize,
 * and vote, self-trained and register labels. Camel rows show name, microchip and neck numbers. A
 * round with camels opens its card at the bottom, middle camels continue it with side shadows, and
 * the last camel closes it. Round holders send taps to onItemClick or onRegisterClick depending on
 * the view tapped; camel rows take no taps.
 */
package ae.quadebex.smartrace.adapters;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.application.Application;
import ae.quadebex.smartrace.models.Camel;
import ae.quadebex.smartrace.models.Round;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class RoundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(int position);
        void onRegisterClick(int position);
    }

    /**
     * Called by RoundHolder.onClick without a null check, so it must be set before a round row or
     * its register link is tapped.
     */
    OnItemClickListener mOnItemClickListener;
    /**
     * These codes are compared only inside this adapter, by getItemViewType and
     * onCreateViewHolder.
     */
    private final static int VIEW_TYPE_ROUND = 1002;
    private final static int VIEW_TYPE_CAMEL = 1003;

    Context context;
    /**
     * Held by reference from the caller, not copied.
     */
    ArrayList<Object> rounds;
    /**
     * Resolved to pixels once in the constructor and used for all padding changes.
     */
    int marginXLarge;

    public RoundAdapter(ArrayList<Object> rounds, Context context) {
        this.rounds = rounds;
        this.context = context;
        this.marginXLarge = context.getResources().getDimensionPixelSize(R.dimen.margin_x_large);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_ROUND:
                return new RoundHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_round_round, parent, false));
            case VIEW_TYPE_CAMEL:
                return new CamelHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_round_camel, parent, false));
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Every element that is not a Round is taken as a camel and cast to Camel during bind, so
        // the list must hold only these two classes.
        Object object = rounds.get(position);
        if (object instanceof Round) {
            return VIEW_TYPE_ROUND;
        } else {
            return VIEW_TYPE_CAMEL;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_ROUND:
                final Round round = (Round) rounds.get(position);
                RoundHolder roundHolder = (RoundHolder) holder;
                roundHolder.position = position;
                roundHolder.tv_title.setText(round.getRoundName());
                // The count is joined to the label with a space. For example, a total of 12 reads
                // as "12 " followed by the participating-camels string.
                roundHolder.tv_totalCamels.setText(round.getTotalCamels() + " " + context.getString(R.string.label_participating_camels));

                // The register link shows only when getMobileRegistrationStatus() is 2 and a user
                // is logged in. Its click listener is attached in the constructor.
                if (round.getMobileRegistrationStatus() == 2 && Application.isLoggedIn()) {
                    roundHolder.tv_register.setVisibility(View.VISIBLE);
                }else {
                    roundHolder.tv_register.setVisibility(View.GONE);
                }

                // Visibility is set in both branches because a reused holder keeps whatever the
                // previous bind left.
                if (round.isVoteAllowed()) {
                    roundHolder.tv_vote.setVisibility(View.VISIBLE);
                } else {
                    roundHolder.tv_vote.setVisibility(View.GONE);
                }

                // getCamels must not be null. When it has entries, the round card drops its bottom
                // padding and shows a divider so the camel rows below continue it; when it is
                // empty, the card is closed.
                if (round.getCamels().size() > 0) {
                    roundHolder.view.setBackgroundResource(R.drawable.ripple_card_no_bottom);
                    roundHolder.view.setPadding(marginXLarge, marginXLarge, marginXLarge, 0);
                    roundHolder.view_horizontal.setVisibility(View.VISIBLE);
                } else {
                    roundHolder.view.setBackgroundResource(R.drawable.ripple_card);
                    roundHolder.view.setPadding(marginXLarge, marginXLarge, marginXLarge, marginXLarge);
                    roundHolder.view_horizontal.setVisibility(View.GONE);
                }

                // Breed, gender and prize must not be null. Each is hidden when empty, and
                // otherwise shown with its text set.
                if (round.getBreed().isEmpty()) {
                    roundHolder.tv_breed.setVisibility(View.GONE);
                } else {
                    roundHolder.tv_breed.setVisibility(View.VISIBLE);
                    roundHolder.tv_breed.setText(round.getBreed());
                }

                if (round.getGender().isEmpty()) {
                    roundHolder.tv_gender.setVisibility(View.GONE);
                } else {
                    roundHolder.tv_gender.setVisibility(View.VISIBLE);
                    roundHolder.tv_gender.setText(round.getGender());
                }

                if (round.getPrize().isEmpty()) {
                    roundHolder.tv_prize.setVisibility(View.GONE);
                } else {
                    roundHolder.tv_prize.setVisibility(View.VISIBLE);
                    roundHolder.tv_prize.setText(round.getPrize());
                }

                // Only visibility is changed here; the owner-type label's text is not set in this
                // adapter.
                if (round.isIsSelfTrained()) {
                    roundHolder.tv_ownerType.setVisibility(View.VISIBLE);
                } else {
                    roundHolder.tv_ownerType.setVisibility(View.GONE);
                }

                break;
            case VIEW_TYPE_CAMEL:
                final Camel camel = (Camel) rounds.get(position);
                CamelHolder camelHolder = (CamelHolder) holder;
                camelHolder.position = position;
                camelHolder.tv_title.setText(camel.getCamelName());
                camelHolder.tv_chipNumber.setText(camel.getMicroChipNumber());
                camelHolder.tv_neckNumber.setText(camel.getNeckNumber());

                // The last camel closes the card with bottom padding. GONE removes the divider and
                // its space.
                if (camel.isLast()) { //If it is last camel of associated round
                    camelHolder.view.setBackgroundResource(R.drawable.card_no_top);
                    camelHolder.view.setPadding(marginXLarge, 0, marginXLarge, marginXLarge);
                    camelHolder.view_horizontal.setVisibility(View.GONE);
                } else {
                    // A middle camel keeps side shadows with no vertical padding and shows a
                    // divider below it.
                    camelHolder.view.setBackgroundResource(R.drawable.card_side_shadow);
                    camelHolder.view.setPadding(marginXLarge, 0, marginXLarge, 0);
                    camelHolder.view_horizontal.setVisibility(View.VISIBLE);
                }

                break;
        }
    }

    /**
     * Replaces any earlier listener, and the change also applies to rows that are already bound.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Read live from the shared list.
        return rounds.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * One OnClickListener serves both the whole row and the register link, and onClick tells them
     * apart by view id.
     */
    public class RoundHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int position;
        TextView tv_title, tv_totalCamels, tv_breed, tv_gender, tv_prize, tv_ownerType, tv_vote, tv_register;
        View view, view_horizontal;

        RoundHolder(View view) {
            super(view);
            this.view = view;
            tv_title = view.findViewById(R.id.tv_title);
            tv_totalCamels = view.findViewById(R.id.tv_totalCamels);
            tv_breed = view.findViewById(R.id.tv_breed);
            tv_gender = view.findViewById(R.id.tv_gender);
            tv_prize = view.findViewById(R.id.tv_prize);
            tv_ownerType = view.findViewById(R.id.tv_ownerType);
            view_horizontal = view.findViewById(R.id.view_horizontal);
            tv_register = view.findViewById(R.id.tv_register);
            tv_vote = view.findViewById(R.id.tv_vote);
            this.view.setOnClickListener(this);

            // tv_register's own listener takes its taps, so they do not also trigger the row's
            // click. It is set whatever the login state, since a later bind may show the link.
            tv_register.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps on the link arrive with the link as v. Any other view, here the row itself,
            // goes to onItemClick. Both pass the position stored at the last bind.
            if (v.getId() == R.id.tv_register) {
                mOnItemClickListener.onRegisterClick(position);
            } else {
                mOnItemClickListener.onItemClick(position);
            }
        }
    }

    /**
     * No click listener is attached, so taps on camel rows are not reported.
     */
    public class CamelHolder extends RecyclerView.ViewHolder {
        public int position;
        TextView tv_title, tv_neckNumber, tv_chipNumber;
        View view, view_horizontal;

        CamelHolder(View view) {
            super(view);
            this.view = view;
            tv_title = view.findViewById(R.id.tv_title);
            tv_neckNumber = view.findViewById(R.id.tv_neckNumber);
            tv_chipNumber = view.findViewById(R.id.tv_chipNumber);
            view_horizontal = view.findViewById(R.id.view_horizontal);
        }
    }
}
