/*
 * Shows the races of one track as a single scrolling list built from a nested server reply of
 * events, races, rounds and camels. A tab per track from the stored settings picks trackId, and a
 * filter screen opened from the host activity sets trackId and registrationType. Each change ends
 * in getRaces, which flattens the reply into the races list that the adapter renders. onResume and
 * setUserVisibleHint both schedule loads and use isResumed to avoid doing it twice. goToDate
 * counts rows in the same order as that flattening to find an event's row, and tapping a race row
 * opens its rounds screen.
 */
package ae.quadebex.smartrace.fragments;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.activities.FilterActivity;
import ae.quadebex.smartrace.activities.LoginActivity;
import ae.quadebex.smartrace.activities.MainActivity;
import ae.quadebex.smartrace.activities.RoundActivity;
import ae.quadebex.smartrace.adapters.RaceAdapter;
import ae.quadebex.smartrace.api.ApiCallback;
import ae.quadebex.smartrace.api.ApiClient;
import ae.quadebex.smartrace.api.ApiService;
import ae.quadebex.smartrace.api.model.Envelope;
import ae.quadebex.smartrace.api.model.Races;
import ae.quadebex.smartrace.api.model.Settings;
import ae.quadebex.smartrace.utils.AlertManager;
import ae.quadebex.smartrace.utils.Constants;
import ae.quadebex.smartrace.utils.MyPreferences;
import ae.quadebex.smartrace.utils.Utils;
import ae.quadebex.smartrace.viewmodel.RaceViewModel;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.material.tabs.TabLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

public class RaceFragment extends Fragment implements RaceAdapter.OnItemClickListener {

    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Flattened rows in display order: each Event is followed by its Race rows, each Race by its
     * Round rows and each Round by its Camel rows. The adapter is built from this list and is
     * notified after each change to it.
     */
    private ArrayList<Object> races;
    RecyclerView recyclerView;
    RaceAdapter adapter;
    TabLayout tabLayout;
    /**
     * Body of the last 200 reply; goToDate reads its events and does nothing while it is null.
     */
    Envelope<Races> racesResponse;
    View loader;
    /**
     * Track sent with each request. It starts at 0 until a tab selection or a filter result sets
     * it, and getRaces drops any reply whose trackId query value differs from it.
     */
    int trackId = 0;
    /**
     * Filter sent to the server; it stays 0 unless the filter screen returns another value.
     */
    int registrationType = 0;
    /**
     * Running sum of vertical scroll deltas; being static, it is shared by all instances and
     * outlives each one.
     */
    private static int scrollY = 0;
    /**
     * Set by onResume and cleared by the next setUserVisibleHint, so a visibility change right
     * after a resume does not schedule a second load.
     */
    boolean isResumed;
    /**
     * Static, so the last chosen tab is selected again when a new view or a new instance is
     * created.
     */
    public static int selectedTabRacePosition = 0;
    Settings settings;
    ArrayList<Settings.KeyValue> keyValues;
    TextView tv_filter;
    /**
     * Keeps showLogoutAlert to one dialog per instance; only onCreate sets it back to false.
     */
    boolean isShowPasswordAlert;

    public static RaceFragment newInstance() {
        RaceFragment fragment = new RaceFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public RaceFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        races = new ArrayList<>();
        // requireNonNull makes creation fail at once if the fragment has no activity yet.
        adapter = new RaceAdapter(races, Objects.requireNonNull(getActivity()));
        isShowPasswordAlert = false;
        adapter.setOnItemClickListener(this);

        // With the instance retained, races, adapter and the filter fields survive configuration
        // changes and onCreate does not run again, so onCreateView attaches the same adapter to
        // each new RecyclerView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_race, container, false);
        loader = rootView.findViewById(R.id.loaderView);

        recyclerView = rootView.findViewById(R.id.rv_race);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollY = scrollY + dy;
                super.onScrolled(recyclerView, dx, dy);
            }
        });


        ((MainActivity) Objects.requireNonNull(getActivity())).setFilterListener(() -> {
            // Runs when the filter control of the host is used; the host must be a MainActivity or
            // the cast above throws. The current filter values go out here and come back through
            // onActivityResult.
            Intent intent = new Intent(getActivity(), FilterActivity.class);
            intent.putExtra("trackId", trackId);
            intent.putExtra("registrationType", registrationType);
            startActivityForResult(intent, 0);
        });

        tabLayout = rootView.findViewById(R.id.tabs);

        settings = MyPreferences.getInstance(getActivity()).getSettings();
        // Tab position i maps to keyValues.get(i), both in the selection listener and in
        // updateTabTextColors, so one tab is added per track entry.
        keyValues = (ArrayList<Settings.KeyValue>) settings.getTrack();

        View viewSmallTab = LayoutInflater.from(getContext()).inflate(R.layout.tab_small, null, false);
        for (int i = 0; i < keyValues.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setCustomView(viewSmallTab));
        }
        // Posted, so it runs after the listener below is registered. Selecting a tab other than
        // the current one reaches onTabSelected and starts a load; selecting the tab that is
        // already selected only reports a reselect, which does nothing here.
        tabLayout.post(() -> {
            updateTabTextColors(rootView);
            tabLayout.getTabAt(selectedTabRacePosition).select();
        });


        Handler handler = new Handler();
        // Repeats the same selection one second later; if that tab is already selected this only
        // reaches onTabReselected.
        handler.postDelayed(() -> {
            tabLayout.getTabAt(selectedTabRacePosition).select();
        }, 1000);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab's position indexes keyValues to get the track id, and the position is
                // saved statically before the reload.
                trackId = keyValues.get(tab.getPosition()).getId();
                selectedTabRacePosition = tab.getPosition();
                getRaces();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

        isResumed = true;
        // An empty list waits one second before loading; a list that already has rows reloads at
        // once.
        int delay = 0;
        if (races == null || races.size() == 0)
            delay = 1000;

        Handler handler = new Handler();
        handler.postDelayed(() -> getRaces(), delay);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Loads only when the page becomes visible without a resume just before it, since onResume
        // has already scheduled a load in that case.
        if (isVisibleToUser && !isResumed) {

            int delay = 0;
            if (races == null || races.size() == 0)
                delay = 1000;

            Handler handler = new Handler();
            handler.postDelayed(() -> getRaces(), delay);
        }

        // Cleared on every call, so only the first hint after a resume is skipped.
        isResumed = false;
    }

    /** Letting go of the adapter recycles the rows, which stops their countdowns. */
    @Override
    public void onDestroyView() {
        recyclerView.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the filter values are stored here. The onResume that runs after this result reloads
        // with the new trackId and registrationType.
        if (data != null) {
            Bundle bundle = data.getExtras();
            // A missing key falls back to 0. Any non-null result data is applied, whatever the
            // resultCode is.
            trackId = bundle.getInt("trackId", 0);
            registrationType = bundle.getInt("registrationType", 0);
        }
    }


    /**
     * Fetches races for trackId and registrationType (1: only races with the user's camels).
     * Status 200 leads to an app exit in maintenance, an update prompt for an old version, or a
     * rebuilt list on success, else the server message. 401 leads to the logout prompt. Any other
     * status only hides the loader.
     */
    private void getRaces() {
        // The loader is hidden on a matching reply or on a failure; a reply dropped by the track
        // check leaves it visible for the newer request to hide.
        loader.setVisibility(View.VISIBLE);
        ApiService apiService = ApiClient.getClient(ApiService.class);
        apiService.getRaces(trackId, registrationType)
                .enqueue(new ApiCallback<Envelope<Races>>(getActivity()) {
                    @Override
                    public void onResponse(Call<Envelope<Races>> call, Response<Envelope<Races>> response) {
                        super.onResponse(call, response);
                        // A late reply for a track that is no longer chosen is dropped.
                        if (!String.valueOf(trackId).equals(call.request().url().queryParameter("trackId"))) return;
                        loader.setVisibility(View.GONE);
                        if (response.code() == 200) {
                            // The list is emptied on every 200 reply before the body is checked,
                            // so a maintenance, version or error reply leaves the list empty.
                            races.clear();
                            adapter.notifyDataSetChanged();
                            racesResponse = response.body();

                            if (racesResponse.isInMaintenence())
                                Utils.exitTheAppFrom(getActivity());
                            else if (!racesResponse.isVersionOK())
                                versionCheck();
                            else if (racesResponse.isSuccess()) {
                                // Flattening example: one event with one race whose two rounds
                                // hold two camels and one camel gives Event, Race, Round, Camel,
                                // Camel (last camel), Round, Camel (last camel and last round),
                                // seven rows in all.
                                List<Races.EventsBean> events = racesResponse.getData().getEvents();
                                RaceViewModel viewModel = new RaceViewModel();
                                for (Races.EventsBean event : events) {
                                    races.add(viewModel.new Event(event));
                                    for (Races.EventsBean.RacesBean race : event.getRaces()) {
                                        races.add(viewModel.new Race(race, event.getEventId(), event.getEventName(), event.getExecutionDate()));
                                        for (Races.EventsBean.RacesBean.RoundsBean round : race.getRounds()) {
                                            races.add(viewModel.new Round(round));

                                            // Both flags are found by equals against the last
                                            // element of their list; isLastRound is the same for
                                            // every camel of a round.
                                            boolean isLastRound = round.equals(race.getRounds().get(race.getRounds().size() - 1));
                                            for (Races.EventsBean.RacesBean.RoundsBean.CamelsBean camel : round.getCamels()) {
                                                boolean isLastCamel = camel.equals(round.getCamels().get(round.getCamels().size() - 1));
                                                races.add(viewModel.new Camel(camel, isLastCamel, isLastRound));
                                            }
                                        }
                                    }
                                }
                                // The second notification shows the refilled rows; the first one,
                                // above, cleared the old rows before parsing.
                                adapter.notifyDataSetChanged();
                            }
                            else
                                AlertManager.showNotificationAlert(getContext(), racesResponse.getMessage());
                        }
                        else if (response.code() == 401)
                            showLogoutAlert();
                    }


                    @Override
                    public void onFailure(Call<Envelope<Races>> call, Throwable t) {
                        super.onFailure(call, t);
                        loader.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * Blocks the screen with a dialog that cannot be cancelled and whose text is fixed in code.
     * Its only button dismisses it and opens a fixed URL with ACTION_VIEW.
     */
    private void versionCheck() {
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(getActivity());
        builder.setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT);
        builder.setCornerRadius(50);
        builder.setCancelable(false);
        builder.setTextGravity(Gravity.CENTER_HORIZONTAL);
        builder.setTitle("يرجى التحديث");
        builder.setMessage("يرجى تحديث التطبيق الى آخر اصدار!");
        builder.addButton("تحديث", Color.parseColor("#FFFFFF"), Color.parseColor("#c97729"),
                CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=ae.quadebex.smartrace.app&hl=en_US"));
                    startActivity(intent);
                });
        builder.show();
    }


    /**
     * The row at position is cast to Race, so this must only be called for race rows; any other
     * row type throws ClassCastException. The race is passed serialized under "race", and the new
     * screen opens with a slide animation.
     */
    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getActivity(), RoundActivity.class);
        RaceViewModel.Race race = (RaceViewModel.Race) races.get(position);
        Bundle sendBundle = new Bundle();
        sendBundle.putSerializable("race", race);
        intent.putExtras(sendBundle);
        startActivity(intent);
        Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.left_right_in, R.anim.left_right_out);
    }

    /**
     * Replaces every tab's custom view with a newly inflated tab_camel view, labelled with the
     * track name at the same index and given the small selector background. Each pass also sets
     * the same background color and height on the tab container, which is looked up in rootView,
     * so rootView must be this fragment's inflated layout.
     */
    private void updateTabTextColors(View rootView) {
        int tabCount = tabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.tab_camel, null, false);
            LinearLayout ll_tab = tabView.findViewById(R.id.ll_tab);
            TextView tv_tab = tabView.findViewById(R.id.tv_tab);
            tv_tab.setText(keyValues.get(i).getName());
            ll_tab.setBackgroundResource(R.drawable.tab_selector_small);

            LinearLayout ll_tabContainer = rootView.findViewById(R.id.ll_tabContainer);
            ll_tabContainer.setBackgroundColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.athens_grey));
            ll_tabContainer.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.camel_tab_small_height);

            Objects.requireNonNull(tabLayout.getTabAt(i)).setCustomView(null);
            Objects.requireNonNull(tabLayout.getTabAt(i)).setCustomView(tabView);
        }
        // Redraws and measures the strip again after the custom views and the container height
        // have changed.
        tabLayout.invalidate();
        tabLayout.requestLayout();
    }

    /**
     * Scrolls to the first event whose execution date, once formatted, equals date. The date must
     * use the DATE_MMDDYYYY format. Until a race list has arrived it does nothing.
     */
    public void goToDate(String date) {
        if (racesResponse == null || racesResponse.getData() == null) return;
        boolean receivedDate = false;
        // position ends as the index of the matching Event row in races. It counts the rows each
        // earlier event adds: one for the event plus its races, rounds and camels. Example: a
        // first event with one race, two rounds and three camels in all adds 1+1+2+3 = 7, so the
        // second event's row is at 7. This only matches races while races was built from this same
        // racesResponse.
        int position = 0;
        for (Races.EventsBean event : racesResponse.getData().getEvents()) {
            // The first event whose formatted date equals date is chosen.
            if (date.equals(getFormattedDate(event.getExecutionDate()))) {
                receivedDate = true;
                break;
            } else {
                position += 1;
                position += event.getRaces().size();
                for (Races.EventsBean.RacesBean race : event.getRaces()) {
                    position += race.getRounds().size();
                    for (Races.EventsBean.RacesBean.RoundsBean round : race.getRounds())
                        position += round.getCamels().size();
                }
            }
        }

        // With no match, a message is shown and the list goes to the top.
        if (!receivedDate) {
            Toast.makeText(getContext(), R.string.race_not_available, Toast.LENGTH_LONG).show();
            position = 0;
        }

        // A new single-column layout manager gets the scroll target before it is installed, and it
        // replaces the LinearLayoutManager set in onCreateView.
        RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(position);
        recyclerView.setLayoutManager(layoutManager);
    }


    /**
     * Parses dateText with the Constants.DATE_TIME pattern in the device locale and writes it with
     * Constants.DATE_MMDDYYYY in an English locale. Text that fails to parse is returned
     * unchanged, so goToDate matches it only if it equals date exactly.
     */
    public String getFormattedDate(String dateText) {
        SimpleDateFormat inputFormat = new SimpleDateFormat(Constants.DATE_TIME, Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat(Constants.DATE_MMDDYYYY, new Locale("en"));
        try {
            Date date = Objects.requireNonNull(inputFormat.parse(dateText));
            return outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateText;
    }


    /**
     * Shows a dialog that cannot be cancelled, at most once per instance. Its login button clears
     * all stored preferences, starts LoginActivity as the root of a new, cleared task and finishes
     * the current activity.
     */
    private void showLogoutAlert() {
        if (isShowPasswordAlert)
            return;

        isShowPasswordAlert = true;
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(getActivity());
        builder.setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT);
        builder.setCornerRadius(50);
        builder.setCancelable(false);
        builder.setTextGravity(Gravity.CENTER_HORIZONTAL);
        builder.setTitle("خطأ!");
        builder.setMessage("يرجى محاولة الدخول مرة اخرى.");
        builder.addButton(getString(R.string.label_login), Color.parseColor("#FFFFFF"), Color.parseColor("#c97729"), CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                (dialog, which) -> {
                    dialog.dismiss();
                    MyPreferences.getInstance(getActivity()).clear();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    Objects.requireNonNull(getActivity()).finish();
                });

        builder.show();
    }

}
