/*
 * Shows the user's prizes for a chosen period of 3, 6 or 12 months: a list grouped by race date,
 * paid and pending totals with counts and progress bars, and a settled amount. selectedMonthIndex
 * is the only selection state; index % 3 picks both the label from months and the month count sent
 * to getPrize. getPrize disables the month row while a request runs, resets all totals, then fills
 * prizeList with each date followed by that date's prizes. onItemClick acts only on prize entries.
 * Fetches start from onResume, from the month row, and from a visibility hint once the view
 * exists.
 */
package ae.quadebex.smartrace.fragments;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.activities.PrizeActivity;
import ae.quadebex.smartrace.adapters.PrizeAdapter;
import ae.quadebex.smartrace.api.ApiCallback;
import ae.quadebex.smartrace.api.ApiClient;
import ae.quadebex.smartrace.api.ApiService;
import ae.quadebex.smartrace.api.model.Envelope;
import ae.quadebex.smartrace.api.model.PrizeObject;
import ae.quadebex.smartrace.utils.Utils;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

public class PrizeFragment extends Fragment implements PrizeAdapter.OnItemClickListener, View.OnClickListener {


    /**
     * Holds mixed entries, a date value followed by that date's Prize_ objects, which is why the
     * element type is Object.
     */
    ArrayList<Object> prizeList;
    RecyclerView rv_Prize;
    PrizeAdapter adapter;
    TextView tv_deliveredCashPrize, tv_pendingCashPrize, tv_deliveredCashPrizeCount, tv_pendingCashPrizeCount, tv_months, tv_settlement, tv_noPrize;
    /**
     * The amounts are long, so the multiplication by 100 in the percentage step is done in long
     * arithmetic.
     */
    long totalGreenPrize, totalRedPrize, totalCashPrize;
    int greenPrizeCount, redPrizeCount, totalCount,settlement;
    View loader;
    LinearLayout ll_month, ll_settlement;
    /**
     * Starts at 0 (3 months) and only grows; index % 3 maps 0 to 3, 1 to 6 and 2 to 12 months.
     */
    int selectedMonthIndex;
    NestedScrollView ns_main;
    ProgressBar pb_green, pb_red;

    /**
     * The order must match the mapping from index % 3 to 3, 6 and 12 months used where getPrize is
     * called.
     */
    int[] months = {R.string.months_3, R.string.months_6, R.string.months_12};


    public PrizeFragment() {
        // Required empty public constructor
    }


    public static PrizeFragment newInstance() {
        PrizeFragment fragment = new PrizeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        prizeList = new ArrayList<>();
        adapter = new PrizeAdapter(prizeList, getActivity());
        adapter.setOnItemClickListener(this);
        // The fragment object is kept across activity re-creation, so selectedMonthIndex,
        // prizeList and the adapter keep their values.
        setRetainInstance(true);

    }

    @Override
    public void onResume() {
        super.onResume();
        int month = 3;

        // For example, after four taps the index is 4, and 4 % 3 = 1 selects 6 months.
        if (selectedMonthIndex % 3 == 0) month = 3;
        else if (selectedMonthIndex % 3 == 1) month = 6;
        else if (selectedMonthIndex % 3 == 2) month = 12;

        getPrize(month);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prize, container, false);
        ns_main = view.findViewById(R.id.ns_main);
        rv_Prize = view.findViewById(R.id.rv_prize);
        tv_pendingCashPrize = view.findViewById(R.id.tv_red_amount);
        tv_pendingCashPrizeCount = view.findViewById(R.id.tv_red_count);
        tv_deliveredCashPrize = view.findViewById(R.id.tv_green_amount);
        tv_deliveredCashPrizeCount = view.findViewById(R.id.tv_green_count);
        pb_green = view.findViewById(R.id.progress_green);
        pb_red = view.findViewById(R.id.progress_red);
        ll_month = view.findViewById(R.id.ll_month);
        tv_months = view.findViewById(R.id.tv_months);
        ll_settlement= view.findViewById(R.id.ll_settlement);
        tv_settlement= view.findViewById(R.id.tv_settlement);
        tv_noPrize= view.findViewById(R.id.tv_noPrize);

        loader = view.findViewById(R.id.loaderView);
        ll_month.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Lets the list measure its full content height, which it needs while it sits inside the
        // NestedScrollView ns_main.
        layoutManager.setAutoMeasureEnabled(true);
        rv_Prize.setLayoutManager(layoutManager);
        rv_Prize.setAdapter(adapter);

        // Placeholder texts showing an amount and count of 0 until the first successful response
        // replaces them.
        tv_deliveredCashPrize.setText("تم التسليم" + " : " + 0 + " " + "درهم");
        tv_pendingCashPrize.setText("قيد التسليم" + " : " + 0 + " " + "درهم");
        tv_deliveredCashPrizeCount.setText("تم التسليم" + " : " + 0);
        tv_pendingCashPrizeCount.setText("قيد التسليم" + " : " + 0);
        // Re-applies the current period's label whenever the view is rebuilt, since the index
        // survives on the retained instance.
        tv_months.setText(months[selectedMonthIndex % 3]);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can show the tab before its view exists; onResume fetches then.
        if (isVisibleToUser && getView() != null) {
            int month = 3;
            if (selectedMonthIndex % 3 == 0) month = 3;
            else if (selectedMonthIndex % 3 == 1) month = 6;
            else if (selectedMonthIndex % 3 == 2) month = 12;
            getPrize(month);
        }
    }

    private void getPrize(int months) {
        loader.setVisibility(View.VISIBLE);
        // Disabling the month row keeps a tap from starting an overlapping request; both callbacks
        // enable it again.
        ll_month.setEnabled(false);
        Call<Envelope<PrizeObject>> call = ApiClient.getClient(ApiService.class).getPrizeList(months);
        call.enqueue(new ApiCallback<Envelope<PrizeObject>>(getActivity()) {
            @Override
            public void onResponse(Call<Envelope<PrizeObject>> call, Response<Envelope<PrizeObject>> response) {
                super.onResponse(call, response);
                loader.setVisibility(View.GONE);
                ll_month.setEnabled(true);
                // Totals and the list are reset before the body is checked, and the list shows it at
                // once. A null body returns early, so the text views and tv_noPrize keep their
                // previous state.
                prizeList.clear();
                totalCount = 0;
                greenPrizeCount = 0;
                redPrizeCount = 0;
                totalGreenPrize = 0;
                totalRedPrize = 0;
                totalCashPrize = 0;
                settlement = 0;
                prizeList.clear();
                adapter.notifyDataSetChanged();
                Envelope<PrizeObject> envelope = response.body();

                if (envelope == null) return;

                // In maintenance the app is exited, and nothing below updates the views.
                if (envelope.isInMaintenence()) {
                    Utils.exitTheAppFrom(getActivity());
                    return;
                } else if (envelope.isSuccess()) {
                    ArrayList<PrizeObject.Prize> prizes = (ArrayList<PrizeObject.Prize>) envelope.getData().getPrizes();

                    if (prizes != null)
                        for (PrizeObject.Prize prize : prizes) {
                            // The date entry goes first, then its prizes; for example, two dates
                            // with 2 and 1 prizes give five rows: date, prize, prize, date, prize.
                            prizeList.add(prize.getRaceExecutionDate());

                            ArrayList<PrizeObject.Prize.Prize_> allPrizes = prize.getPrizes();

                            prizeList.addAll(allPrizes);
                        }
                    adapter.notifyDataSetChanged();

                    greenPrizeCount = envelope.getData().getTotalPaidPrizeCount();
                    redPrizeCount = envelope.getData().getTotalPendingPrizeCount();
                    // The amounts are converted through intValue() before being stored in the long
                    // fields.
                    totalGreenPrize = envelope.getData().getTotalPaidAmount().intValue();
                    totalRedPrize = envelope.getData().getTotalPendingAmount().intValue();
                    totalCashPrize = envelope.getData().getTotalPrizeAmount().intValue();
                    settlement=envelope.getData().getTotalSettledAmount();

                    // This guard keeps the division off a zero total. For example, 750 paid and
                    // 250 pending out of 1000 give bars of 75 and 25; integer division drops
                    // fractions, so 333 of 1000 gives 33.
                    if(totalCashPrize > 0)
                    {
                        int redPercent;
                        int greenPercent;
                        greenPercent = (int) (totalGreenPrize * 100 / totalCashPrize);
                        redPercent = (int) (totalRedPrize * 100 / totalCashPrize);
                        tv_deliveredCashPrize.setText("تم التسليم : "+Utils.currencyFormat(totalGreenPrize+"")+" درهم");
                        tv_pendingCashPrize.setText("قيد التسليم : "+Utils.currencyFormat(totalRedPrize+"")+" درهم");
                        tv_deliveredCashPrizeCount.setText("العدد : "+greenPrizeCount);
                        tv_pendingCashPrizeCount.setText("العدد : "+redPrizeCount);
                        pb_green.setProgress(greenPercent);
                        pb_red.setProgress(redPercent);
                    }
                    else {
                        tv_deliveredCashPrize.setText("تم التسليم : "+Utils.currencyFormat(totalGreenPrize+"")+" درهم");
                        tv_pendingCashPrize.setText("قيد التسليم : "+Utils.currencyFormat(totalRedPrize+"")+" درهم");
                        tv_deliveredCashPrizeCount.setText("العدد : "+greenPrizeCount);
                        tv_pendingCashPrizeCount.setText("العدد : "+redPrizeCount);
                        pb_green.setProgress(0);
                        pb_red.setProgress(0);
                    }
                    // The settlement row is shown only for a positive amount and hidden otherwise.
                    if(settlement>0)
                    {
                        ll_settlement.setVisibility(View.VISIBLE);
                        tv_settlement.setText(" : "+settlement+" درهم");
                    }
                    else
                    {
                        ll_settlement.setVisibility(View.GONE);
                    }
                }

                // Also shows the empty message when the response was not a success, since the list
                // was already cleared above.
                if(prizeList.size()==0)
                    tv_noPrize.setVisibility(View.VISIBLE);
                else
                    tv_noPrize.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<Envelope<PrizeObject>> call, Throwable t) {
                super.onFailure(call, t);
                loader.setVisibility(View.GONE);
                ll_month.setEnabled(true);
            }
        });

        // Posted so it runs after pending layout, putting the scroll view back at the top each
        // time a fetch starts.
        ns_main.post(new Runnable() {
            @Override
            public void run() {
                ns_main.scrollTo(0,0);
            }
        });

    }


    @Override
    public void onItemClick(int position) {
        // Date entries share the list with prizes, so a tap on a date row does nothing.
        if(prizeList.get(position) instanceof PrizeObject.Prize.Prize_) {
            Intent intent = new Intent(getActivity(), PrizeActivity.class);

            PrizeObject.Prize.Prize_ prize = ((PrizeObject.Prize.Prize_) prizeList.get(position));
            intent.putExtra("rank", prize.getRank() + "");

            // A null cash prize is sent as "0"; the other fields joined with "" would turn a null
            // into the text "null".
            if (prize.getCashPrize() == null)
                intent.putExtra("cash", "0");
            else
                intent.putExtra("cash", prize.getCashPrize() + "");
            intent.putExtra("non_cash", prize.getNonCashPrize());

            intent.putExtra("neck_number", prize.getNeckNumber() + "");
            intent.putExtra("camel_name", prize.getCamelName());
            intent.putExtra("chip_number", prize.getMicrochipNumber() + "");
            intent.putExtra("event", prize.getEventNameA());
            intent.putExtra("race", prize.getRaceNameA());
            intent.putExtra("round", prize.getRoundNameA());
            intent.putExtra("breed", prize.getBreed());
            intent.putExtra("track", prize.getTrack());
            intent.putExtra("session", prize.getRaceSession());
            intent.putExtra("date", prize.getRaceExecutionDate());

            startActivity(intent);
            Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.left_right_in, R.anim.left_right_out);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tap moves to the next period in the cycle of 3, 6 and 12 months; for example, index
        // 2 becomes 3, and 3 % 3 = 0 selects 3 months.
        selectedMonthIndex += 1;
        tv_months.setText(months[selectedMonthIndex % 3]);
        int month = 3;
        if (selectedMonthIndex % 3 == 0) month = 3;
        else if (selectedMonthIndex % 3 == 1) month = 6;
        else if (selectedMonthIndex % 3 == 2) month = 12;
        getPrize(month);
    }
}
