/*
 * Lists prize records grouped under date rows, using one list of plain objects in which String
 * elements are dates and every other element is a prize. getItemViewType picks the layout from
 * that type and onBindViewHolder casts to the same type, so anything that is not a String must be
 * a PrizeObject.Prize.Prize_. Date rows split one date string into day, Arabic month name and year
 * using getDay, getMonth and getYear, each of which parses the string again. Prize rows show
 * round, camel, rank, cash and non-cash prize, a delivery status line and a collected icon, and
 * each optional view is reset on every bind because holders are reused. Row taps report the
 * position to the listener set through setOnItemClickListener.
 */
package ae.quadebex.smartrace.adapters;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.api.model.PrizeObject;
import ae.quadebex.smartrace.application.Application;
import ae.quadebex.smartrace.utils.Constants;
import ae.quadebex.smartrace.utils.Utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PrizeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {



    /**
     * Mixed list of String date headers and prize objects, shown in list order; the element's type
     * alone decides the row type.
     */
    ArrayList<Object> prizes;
    OnItemClickListener mOnItemClickListener;
    /**
     * Distinct view type ids; RecyclerView only needs them to differ from each other.
     */
    private static final int VIEW_TYPE_DATE = 1000;
    private static final int VIEW_TYPE_PRIZE = 1001;

    Context context;
    public PrizeAdapter(ArrayList<Object> prizes, Context context) {
        this.prizes = prizes;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        if (prizes.get(position) instanceof String) {
            return VIEW_TYPE_DATE;
        } else {
            return VIEW_TYPE_PRIZE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       if (viewType == VIEW_TYPE_DATE) {
            return new DateHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prize_date, parent, false));
        } else {
            return new PrizeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prize, parent, false));

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Derives the type from the element again rather than from the holder class; the two agree
        // because onCreateViewHolder received the same value.
        if(getItemViewType(position)==VIEW_TYPE_DATE){
            String date = (String) prizes.get(position);

            DateHolder dateHolder = ((DateHolder) holder);
            dateHolder.tv_date.setText(getDay(date));
            dateHolder.tv_month.setText(getMonth(date));
            dateHolder.tv_year.setText(getYear(date));
        }else {
            PrizeObject.Prize.Prize_ prizeObject = (PrizeObject.Prize.Prize_) prizes.get(position);

            PrizeHolder prizeHolder = ((PrizeHolder) holder);
            prizeHolder.position = position;
            // Joins round name, camel age and track with five spaces each; for example, values R,
            // 4 and T become "R     4     T".
            prizeHolder.tv_title.setText(String.format("%s     %s     %s", prizeObject.getRoundNameA(), prizeObject.getCamelAge(), prizeObject.getTrack()));
            prizeHolder.tv_camelName.setText(prizeObject.getCamelName());
            // Appending an empty string turns the number into text; TextView.setText with an int
            // would treat it as a string resource id instead.
            prizeHolder.tv_neckNumber.setText(prizeObject.getNeckNumber() + "");
            // The localized rank label, a space, then the rank value.
            prizeHolder.tv_rank.setText(context.getString(R.string.label_rank) + " " + prizeObject.getRank());
            // The amount goes through Utils.currencyFormat as a string and gets the AED label
            // appended. A null amount clears the text instead of skipping it, so a recycled row
            // does not show the previous prize's amount.
            if (prizeObject.getCashPrize() != null)
                prizeHolder.tv_cashPrize.setText(Utils.currencyFormat("" + prizeObject.getCashPrize()) + " " + context.getString(R.string.AED));
            else
                prizeHolder.tv_cashPrize.setText("");

            // Hidden first so that only statuses 3 and 2 show the line; any other status leaves it
            // hidden, even on a recycled holder that showed the line before.
            prizeHolder.tv_successORfailure.setVisibility(View.GONE);
            // Status 3 shows the prize_success icon at the end of the text with the success string
            // in green; status 2 below does the same with the failure icon, failure string and
            // red.
            if (prizeObject.getDeliveryStatus() == 3) {

                prizeHolder.tv_successORfailure.setVisibility(View.VISIBLE);
                Drawable drawable = ContextCompat.getDrawable(Application.getContext(), R.drawable.prize_success);
                prizeHolder.tv_successORfailure.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                prizeHolder.tv_successORfailure.setText(R.string.prize_succes);
                prizeHolder.tv_successORfailure.setTextColor(ContextCompat.getColor(context, R.color.prize_green));

            } else if (prizeObject.getDeliveryStatus() == 2) {

                prizeHolder.tv_successORfailure.setVisibility(View.VISIBLE);
                Drawable drawable = ContextCompat.getDrawable(Application.getContext(), R.drawable.prize_failure);
                prizeHolder.tv_successORfailure.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                prizeHolder.tv_successORfailure.setText(R.string.prize_failure);
                prizeHolder.tv_successORfailure.setTextColor(ContextCompat.getColor(context, R.color.prize_red));

            }
            prizeHolder.tv_nonCashPrize.setText(prizeObject.getNonCashPrize());

            // The non-cash block and its divider appear only for a non-null, non-empty non-cash
            // prize; both branches set visibility so a reused holder cannot carry over the
            // previous row's state.
            if (prizeObject.getNonCashPrize() == null || prizeObject.getNonCashPrize().isEmpty()) {
                prizeHolder.view_horizontal3.setVisibility(View.GONE);
                prizeHolder.ll_prizeContainer.setVisibility(View.GONE);
            } else {
                prizeHolder.view_horizontal3.setVisibility(View.VISIBLE);
                prizeHolder.ll_prizeContainer.setVisibility(View.VISIBLE);
            }
            // The collected icon starts hidden and is shown if either the non-cash or the cash
            // delivered flag is true. Each Boolean is null-checked before unboxing, so a missing
            // flag counts as false.
            prizeHolder.iv_isCashPrizeCollected.setVisibility(View.GONE);
            if (prizeObject.getIsNoCashPrizeDelivered()!=null && prizeObject.getIsNoCashPrizeDelivered() )
                prizeHolder.iv_isCashPrizeCollected.setVisibility(View.VISIBLE);
            if(prizeObject.getIsCashPrizeDelivered()!=null && prizeObject.getIsCashPrizeDelivered() )
                prizeHolder.iv_isCashPrizeCollected.setVisibility(View.VISIBLE);
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemCount() {
        return prizes.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Holder for prize rows; position is written on each bind and sent to the listener when the
     * row is tapped.
     */
    public class PrizeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int position;
        TextView tv_title,tv_neckNumber, tv_camelName, tv_rank,tv_cashPrize, tv_nonCashPrize,tv_successORfailure;
        ImageView iv_isCashPrizeCollected;
        View view_horizontal3;
        LinearLayout ll_prizeContainer;
        PrizeHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_neckNumber = (TextView) itemView.findViewById(R.id.tv_neckNumber);
            tv_camelName = (TextView) itemView.findViewById(R.id.tv_camelName);
            tv_rank = (TextView) itemView.findViewById(R.id.tv_rank);
            tv_cashPrize = (TextView) itemView.findViewById(R.id.tv_cashPrize);
            tv_nonCashPrize = (TextView) itemView.findViewById(R.id.tv_nonCashPrize);
            iv_isCashPrizeCollected = (ImageView) itemView.findViewById(R.id.iv_cashDelivered);
            view_horizontal3 = itemView.findViewById(R.id.view_horizontal3);
            ll_prizeContainer = itemView.findViewById(R.id.ll_prizeContainer);
            tv_successORfailure = (TextView) itemView.findViewById(R.id.tv_successORfailure);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
             // Requires a listener to have been set through setOnItemClickListener before a prize
             // row is tapped.
             mOnItemClickListener.onItemClick(position);

        }
    }

    /**
     * Holder for date header rows; it has no click handling, so taps on date rows are not
     * reported.
     */
    public class DateHolder extends RecyclerView.ViewHolder {
        public int position;
        TextView tv_date, tv_month, tv_year;
        DateHolder(View itemView) {
            super(itemView);
            tv_date = (TextView) itemView.findViewById(R.id.tv_day);
            tv_month = (TextView) itemView.findViewById(R.id.tv_month);
            tv_year = (TextView) itemView.findViewById(R.id.tv_year);

        }
    }

    /**
     * Parses with Constants.DATE_TIME in the English locale, so the result does not depend on the
     * device language, then prints the two-digit day of the month, for example 05.
     */
    public String getDay(String date){
        SimpleDateFormat inputFormat = new SimpleDateFormat(Constants.DATE_TIME, new Locale("en"));

        Date formatedDate = null;
        try {
             formatedDate= inputFormat.parse(date);
        }catch (ParseException e){
            e.printStackTrace();
        }
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd", new Locale("en"));
        return outputFormat.format(formatedDate);
    }

    /**
     * Same parse as getDay, then prints the full month name in the Arabic locale.
     */
    public String getMonth(String date){
        SimpleDateFormat inputFormat = new SimpleDateFormat(Constants.DATE_TIME ,new Locale("en"));
        Date formatedDate = null;
        try {
            formatedDate= inputFormat.parse(date);
        }catch (ParseException e){
            e.printStackTrace();
        }
        SimpleDateFormat outputFormat = new SimpleDateFormat("MMMM", new Locale("ar"));

        return outputFormat.format(formatedDate);
    }

    /**
     * Same parse again, then prints the four-digit year using the English locale.
     */
    public String getYear(String date){

        SimpleDateFormat inputFormat = new SimpleDateFormat(Constants.DATE_TIME, new Locale("en"));
        Date formatedDate = null;
        try {
            formatedDate= inputFormat.parse(date);
        }catch (ParseException e){
            e.printStackTrace();
        }
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy", new Locale("en"));
        return outputFormat.format(formatedDate);
    }
}
