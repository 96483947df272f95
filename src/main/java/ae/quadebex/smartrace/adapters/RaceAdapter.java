/*
 * Shows one flat, mixed list of event headers, races, rounds and camels in a single RecyclerView,
 * with a row layout picked by each element's runtime class. getItemViewType maps an element to one
 * of four type codes, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts
 * the element back and fills that holder. Each race row owns a CountDownTimer kept on its holder,
 * which is cancelled before every rebind and when the row is recycled. Backgrounds and padding are
 * switched so a race with rounds and the camel rows below it draw as one continuing card. Only
 * race rows report taps to the listener.
 */
package ae.quadebex.smartrace.adapters;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.viewmodel.RaceViewModel;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

public class RaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Set through setOnItemClickListener and read only by RaceHolder.onClick, which calls it
     * without a null check, so it must be set before a race row is tapped.
     */
    OnItemClickListener mOnItemClickListener;
    /**
     * The four codes only need to differ from one another, because getItemViewType and
     * onCreateViewHolder compare them for equality and nothing else.
     */
    private final static int VIEW_TYPE_EVENT = 1000;
    private final static int VIEW_TYPE_RACE = 1001;
    private final static int VIEW_TYPE_ROUND = 1002;
    private final static int VIEW_TYPE_CAMEL = 1003;

    Context context;
    /**
     * The caller's list is kept by reference, not copied, so changes the caller makes to it show
     * up here once RecyclerView is notified.
     */
    ArrayList<Object> races;
    /**
     * The margin is resolved to pixels once in the constructor and reused for every padding change
     * in onBindViewHolder.
     */
    private int marginXLarge;

    public RaceAdapter(ArrayList<Object> races, Context context) {
        this.races = races;
        this.context = context;
        this.marginXLarge = context.getResources().getDimensionPixelSize(R.dimen.margin_x_large);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_EVENT:
                return new EventHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_race_event, parent, false));
            case VIEW_TYPE_RACE:
                return new RaceHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_race_race, parent, false));
            case VIEW_TYPE_ROUND:
                return new RoundHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_race_round, parent, false));
            case VIEW_TYPE_CAMEL:
                return new CamelHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_race_camel, parent, false));
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order, and any element that is not an Event, Race or Round falls
        // through to the camel code. The list must therefore hold only these four classes, or the
        // Camel cast in onBindViewHolder throws ClassCastException.
        Object object = races.get(position);
        if (object instanceof RaceViewModel.Event) {
            return VIEW_TYPE_EVENT;
        } else if (object instanceof RaceViewModel.Race) {
            return VIEW_TYPE_RACE;
        } else if (object instanceof RaceViewModel.Round) {
            return VIEW_TYPE_ROUND;
        } else
            return VIEW_TYPE_CAMEL;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The view type is recomputed from the element rather than read from the holder. This
        // matches because RecyclerView built the holder from the same getItemViewType value for
        // this position.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_EVENT:
                RaceViewModel.Event event = (RaceViewModel.Event) races.get(position);
                EventHolder eventHolder = (EventHolder) holder;
                // The position from bind time is kept on the holder. For race rows, onClick later
                // reports it.
                eventHolder.position = position;
                eventHolder.tv_title.setText(event.getEventName());
                eventHolder.tv_date.setText(event.getDate());
                // Month and year are joined with a single space into one label.
                eventHolder.tv_month.setText(event.getMonth() + " " + event.getYear());
                eventHolder.tv_day.setText(event.getDay());
                break;
            case VIEW_TYPE_RACE:
                RaceViewModel.Race race = (RaceViewModel.Race) races.get(position);
                RaceHolder raceHolder = (RaceHolder) holder;
                raceHolder.position = position;
                raceHolder.tv_title.setText(race.getRaceName());
                raceHolder.tv_detail.setText(race.getDetail());
                raceHolder.iv_status.setImageResource(race.getStatusImage());

                // A holder can be rebound to a different race. Without this cancel, the old timer
                // would go on ticking and overwrite tv_timer with the previous race's countdown.
                if (raceHolder.timer != null) {
                    raceHolder.timer.cancel();
                }

                // The previous bind may have hidden the timer row, so it is made visible here and
                // hidden again below only when there is no time.
                raceHolder.ll_timer.setVisibility(View.VISIBLE);

                // A null or empty remaining time hides the timer row, and no new timer is started.
                // The field then still holds the timer that was cancelled above, or null.
                if (race.getRemainingTime() == null || race.getRemainingTime().isEmpty()) {
                    raceHolder.ll_timer.setVisibility(View.GONE);
                } else {
                    // The remaining time arrives as a numeric string of milliseconds, since
                    // CountDownTimer takes ms. For example, "90500.6" rounds to 90501 ms. A
                    // non-numeric string throws NumberFormatException. Math.round returns a long,
                    // which CountDownTimer takes as it is.
                    long remainingTime = Math.round(Double.parseDouble(race.getRemainingTime()));

                    // Green is reset on every bind because an earlier timer's onFinish on this
                    // holder may have left the text red.
                    raceHolder.tv_timer.setTextColor(ContextCompat.getColor(context, R.color.prize_green));
                    // Ticks come every 1000 ms, and the first onTick fires as soon as start()
                    // runs, so the text appears without waiting a second.
                    raceHolder.timer = new CountDownTimer(remainingTime, 1000) {
                        public void onTick(long millisUntilFinished) {
                            // Integer division truncates. For example, 3725000 ms gives 3725 s,
                            // hours 1, tempMint 125, minutes 2, seconds 5, shown as "01:02:05".
                            // 999 ms shows "00:00:00". %02d only sets a minimum width, so 100 or
                            // more hours print with three digits.
                            int seconds = (int) (millisUntilFinished / 1000);
                            int hours = seconds / (60 * 60);
                            int tempMint = (seconds - (hours * 60 * 60));
                            int minutes = tempMint / 60;
                            seconds = tempMint - (minutes * 60);
                            // Locale.ENGLISH keeps the digits Western whatever the device's
                            // locale.
                            raceHolder.tv_timer.setText(String.format(Locale.ENGLISH, "%02d", hours) + ":" + String.format(Locale.ENGLISH, "%02d", minutes) + ":" + String.format(Locale.ENGLISH, "%02d", seconds));
                        }

                        // When the countdown ends, the text turns red and shows the CLOSED string
                        // resource in place of a time.
                        public void onFinish() {
                            raceHolder.tv_timer.setTextColor(ContextCompat.getColor(context, R.color.prize_red));
                            raceHolder.tv_timer.setText(R.string.CLOSED);
                        }
                    }.start();
                }


                // A race with rounds drops its bottom padding, uses the open-bottom card and shows
                // the divider, so the rows after it read as part of the same card. Otherwise the
                // card is closed on all four sides.
                if (race.hasRounds()) {
                    raceHolder.view.setBackgroundResource(R.drawable.ripple_card_no_bottom);
                    raceHolder.view.setPadding(marginXLarge, marginXLarge, marginXLarge, 0);
                    raceHolder.view_horizontal.setVisibility(View.VISIBLE);
                } else {
                    raceHolder.view.setBackgroundResource(R.drawable.ripple_card);
                    raceHolder.view.setPadding(marginXLarge, marginXLarge, marginXLarge, marginXLarge);
                    raceHolder.view_horizontal.setVisibility(View.GONE);
                }

                // Both branches set visibility because holders are reused, and a stale VISIBLE
                // would otherwise remain.
                if (race.isVoteAllowed()) {
                    raceHolder.tv_vote.setVisibility(View.VISIBLE);
                } else {
                    raceHolder.tv_vote.setVisibility(View.GONE);
                }

                break;
            case VIEW_TYPE_ROUND:
                RaceViewModel.Round round = (RaceViewModel.Round) races.get(position);
                RoundHolder roundHolder = (RoundHolder) holder;
                roundHolder.position = position;
                roundHolder.tv_title.setText(round.getRoundName());

                // getBreed, getGender and getPrize must not return null, since isEmpty is called
                // on them. Each field is hidden when empty and shown with its text otherwise.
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
                break;
            case VIEW_TYPE_CAMEL:
                RaceViewModel.Camel camel = (RaceViewModel.Camel) races.get(position);
                CamelHolder camelHolder = (CamelHolder) holder;
                camelHolder.position = position;
                camelHolder.tv_title.setText(camel.getCamelName());
                camelHolder.tv_chipNumber.setText(camel.getMicroChipNumber());
                camelHolder.tv_neckNumber.setText(camel.getNeckNumber());

                if (camel.isLastCamel()) { //If it is last camel of associated round
                    if (camel.isLastRound()) { //If last camel of associated round is at bottom of list
                        camelHolder.view.setBackgroundResource(R.drawable.card_no_top);
                        camelHolder.view.setPadding(marginXLarge, 0, marginXLarge, marginXLarge);
                    } else {
                        camelHolder.view.setBackgroundResource(R.drawable.card_side_shadow);
                        camelHolder.view.setPadding(marginXLarge, 0, marginXLarge, 0);
                    }
                    // INVISIBLE hides the divider but keeps its space, so the last camel row keeps
                    // the same height as the others.
                    camelHolder.view_horizontal.setVisibility(View.INVISIBLE);
                } else {
                    // A middle camel gets side shadows and no top or bottom padding, which lets it
                    // sit flush between its neighbours inside one card, with a divider below it.
                    camelHolder.view.setBackgroundResource(R.drawable.card_side_shadow);
                    camelHolder.view.setPadding(marginXLarge, 0, marginXLarge, 0);
                    camelHolder.view_horizontal.setVisibility(View.VISIBLE);
                }
                break;
        }

    }

    /**
     * Replaces any earlier listener. RaceHolder reads the field at tap time, so a change takes
     * effect for rows that are already bound.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // The count is read live from the shared list on every call.
        return races.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /** A recycled race row stops its countdown, so no timer outlives the row it writes to. */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Only RaceHolder carries a timer, and that timer is still null for a race row that was
        // never bound with a remaining time.
        if (holder instanceof RaceHolder && ((RaceHolder) holder).timer != null) {
            ((RaceHolder) holder).timer.cancel();
        }
    }

    /**
     * Holds the title, day, date and month views of an event header row. No click listener is
     * attached.
     */
    public class EventHolder extends RecyclerView.ViewHolder {

        public int position;
        TextView tv_title, tv_day, tv_date, tv_month;

        EventHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_day = view.findViewById(R.id.tv_day);
            tv_date = view.findViewById(R.id.tv_date);
            tv_month = view.findViewById(R.id.tv_month);
        }
    }

    /**
     * The only holder that takes taps, and the only one that owns a countdown.
     */
    public class RaceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public int position;
        TextView tv_title, tv_detail, tv_timer, tv_vote;
        ImageView iv_status;
        View view, view_horizontal;
        /**
         * The last timer started for this row, or null if none has started. It is cancelled in
         * onBindViewHolder and in onViewRecycled.
         */
        CountDownTimer timer;
        LinearLayout ll_timer;

        RaceHolder(View view) {
            super(view);
            this.view = view;
            tv_title = view.findViewById(R.id.tv_title);
            tv_detail = view.findViewById(R.id.tv_detail);
            iv_status = view.findViewById(R.id.iv_status);
            tv_timer = view.findViewById(R.id.tv_timer);
            view_horizontal = view.findViewById(R.id.view_horizontal);
            tv_vote = view.findViewById(R.id.tv_vote);
            ll_timer = view.findViewById(R.id.ll_timer);

            // The whole row is the tap target.
            this.view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the position recorded at the last bind, not the adapter position at the
            // moment of the tap.
            mOnItemClickListener.onItemClick(position);
        }
    }

    /**
     * Holds the title, breed, gender and prize views of a round row. Taps on it are not reported.
     */
    public class RoundHolder extends RecyclerView.ViewHolder {
        public int position;
        TextView tv_title, tv_breed, tv_gender, tv_prize;

        RoundHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_breed = view.findViewById(R.id.tv_breed);
            tv_gender = view.findViewById(R.id.tv_gender);
            tv_prize = view.findViewById(R.id.tv_prize);
        }
    }

    /**
     * Keeps the root view so onBindViewHolder can swap its background and padding according to
     * where the camel sits in its round.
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
