/*
 * Checks, under Robolectric, the rules beneath the race screens by driving the view model,
 * adapters and filter screens directly instead of walking through the app. The helpers race, camel
 * and bind build inputs the way the server JSON and the list would, and text reads a row's label,
 * so each test builds a model, binds a row and asserts on the strings shown. Countdowns move only
 * when the main looper's shadow is idled, so timer assertions depend on those idle calls coming
 * after binding. The filter test alone starts activities and passes results between them by hand.
 */
package ae.quadebex.smartrace;

import ae.quadebex.smartrace.activities.FilterActivity;
import ae.quadebex.smartrace.activities.FilterItemsActivity;
import ae.quadebex.smartrace.adapters.CamelVoteAdapter;
import ae.quadebex.smartrace.adapters.CamelsAdapter;
import ae.quadebex.smartrace.adapters.FeedAdapter;
import ae.quadebex.smartrace.adapters.RaceAdapter;
import ae.quadebex.smartrace.adapters.RoundAdapter;
import ae.quadebex.smartrace.adapters.VideoAdapter;
import ae.quadebex.smartrace.api.model.Camels;
import ae.quadebex.smartrace.api.model.Races;
import ae.quadebex.smartrace.application.Application;
import ae.quadebex.smartrace.fragments.RaceFragment;
import ae.quadebex.smartrace.models.Camel;
import ae.quadebex.smartrace.models.Round;
import ae.quadebex.smartrace.viewmodel.RaceViewModel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static ae.quadebex.smartrace.RaceJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The rules under the race jobs: race rows and dates, the race card's countdown, vote shares, sorting, the filter. */
@RunWith(RobolectricTestRunner.class)
public class RaceRulesTest extends AppHost {

    /**
     * Parses a race from lenient Gson JSON with a fixed track name, race time and empty rounds
     * array, then appends the caller's fields; where the caller repeats a key such as rounds, the
     * caller's value takes effect, as the hasRounds assertion relies on.
     */
    private static Races.EventsBean.RacesBean race(String json) {
        return new Gson().fromJson("{trackName:'Oasis Track',raceTime:'07:30',rounds:[]," + json + "}",
                Races.EventsBean.RacesBean.class);
    }

    /**
     * Builds a bare camel carrying only a neck number, kept as text, and a vote count, which is
     * all the vote and sort rules read.
     */
    private static Camel camel(String neck, int votes) {
        Camel camel = new Camel();
        camel.setNeckNumber(neck);
        camel.setVoteCount(votes);
        return camel;
    }

    /** Creates and binds the adapter's row at the position, as the list would. */
    private static View bind(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, int position) {
        // A fresh FrameLayout serves as the parent, and the view type is asked for the position so
        // adapters with several row kinds inflate the matching one.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(
                new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Assumes the view with that id is a TextView; the cast fails otherwise.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void raceRowsFormatDatesDistancesAndStatuses() {
        RaceViewModel model = new RaceViewModel();
        Races.EventsBean event = new Races.EventsBean();
        // 2024-01-05 yields day 05 and year 2024, while the month and weekday names come out in
        // Arabic.
        event.setExecutionDate("2024-01-05T07:30:00");
        RaceViewModel.Event day = model.new Event(event);
        assertEquals("05 2024 يناير الجمعة", day.getDate() + " " + day.getYear() + " " + day.getMonth() + " " + day.getDay());
        // A date that can't be parsed leaves getDate null rather than throwing.
        event.setExecutionDate("soon");
        assertNull(model.new Event(event).getDate());
        // The fragment rewrites the same ISO date as month-day-year, 01-05-2024, and returns
        // unparseable text unchanged.
        assertEquals("01-05-2024", new RaceFragment().getFormattedDate("2024-01-05T07:30:00"));
        assertEquals("soon", new RaceFragment().getFormattedDate("soon"));

        // Only distance, status and rounds differ between the three rows; the other constructor
        // arguments are the same and play no part in the asserts.
        RaceViewModel.Race open = model.new Race(race("distance:12.5,mobileRegistrationStatus:1,rounds:[{}]"), 2, "Day 2", "");
        RaceViewModel.Race soon = model.new Race(race("distance:3,mobileRegistrationStatus:2"), 2, "Day 2", "");
        RaceViewModel.Race closed = model.new Race(race("distance:4.567,mobileRegistrationStatus:3"), 2, "Day 2", "");
        // The detail joins track, distance and time with spaced bullets; the distance keeps at
        // most two decimals and no trailing .0, so 12.5 stays 12.5, 3 prints as 3 and 4.567 rounds
        // to 4.57.
        assertEquals("Oasis Track  •  12.5 km  •  07:30", open.getDetail());
        assertEquals("Oasis Track  •  3 km  •  07:30", soon.getDetail());
        assertEquals("Oasis Track  •  4.57 km  •  07:30", closed.getDetail());
        // Only the race parsed with a non-empty rounds array reports rounds.
        assertEquals(List.of(true, false), List.of(open.hasRounds(), soon.hasRounds()));
        // Registration status 1, 2 and 3 map to the yellow, green and red status icons in that
        // order.
        assertEquals(List.of(R.drawable.ic_status_yellow, R.drawable.ic_status_green, R.drawable.ic_status_red),
                List.of(open.getStatusImage(), soon.getStatusImage(), closed.getStatusImage()));
    }

    @Test
    public void raceCardCountsDownToClosedOrHidesTheTimer() {
        RaceViewModel model = new RaceViewModel();
        ArrayList<Object> rows = new ArrayList<>();
        // Three cards, all status 2: 3725000 and 1500.4 are remaining times in milliseconds and
        // the empty one has no time; voting is allowed only on the card without a remaining time.
        for (String left : new String[]{"3725000", "1500.4", ""})
            rows.add(model.new Race(race("mobileRegistrationStatus:2,isVoteAllowed:" + left.isEmpty()
                    + ",remainingTime:'" + left + "'"), 2, "Day 2", ""));
        RaceAdapter adapter = new RaceAdapter(rows, RuntimeEnvironment.getApplication());
        View hours = bind(adapter, 0), seconds = bind(adapter, 1), none = bind(adapter, 2);
        // The first idle runs the first tick: 3725000 ms is 3725 s, which is 1 h 2 min 5 s, and
        // 1500.4 ms shows as one whole second.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("01:02:05", text(hours, R.id.tv_timer));
        assertEquals("00:00:01", text(seconds, R.id.tv_timer));
        // Two more seconds bring the long timer to 01:02:03 and take the short one past zero,
        // where it reads Closed instead of a negative time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("01:02:03", text(hours, R.id.tv_timer));
        assertEquals("Closed", text(seconds, R.id.tv_timer));
        // A card with no remaining time hides the whole timer block, and the vote label shows only
        // on the card where voting is allowed.
        assertEquals(View.GONE, none.findViewById(R.id.ll_timer).getVisibility());
        assertEquals(List.of(View.GONE, View.VISIBLE), List.of(hours.findViewById(R.id.tv_vote).getVisibility(),
                none.findViewById(R.id.tv_vote).getVisibility()));
    }

    /** A recycled race row stops its countdown; a video row whose round has no picture shows the placeholder. */
    @Test
    public void recycledRowsLetGoOfTheirCountdownAndPicture() {
        Context context = RuntimeEnvironment.getApplication();
        ViewGroup parent = new FrameLayout(context);
        ArrayList<Object> rows = new ArrayList<>(List.of(new RaceViewModel().new Race(
                race("mobileRegistrationStatus:2,remainingTime:'3725000'"), 2, "Day 2", "")));
        RaceAdapter races = new RaceAdapter(rows, context);
        RecyclerView.ViewHolder raceRow = races.onCreateViewHolder(parent, races.getItemViewType(0));
        races.onBindViewHolder(raceRow, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Recycling before the clock moves must stop the tick, so after two idle seconds the label
        // still holds 01:02:05 instead of 01:02:03.
        races.onViewRecycled(raceRow);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("01:02:05", text(raceRow.itemView, R.id.tv_timer));

        // An empty videoImage counts as a round without a picture.
        VideoAdapter videos = new VideoAdapter(List.of(new Gson().fromJson("{roundName:'Round 2',videoImage:''}", Round.class)), context);
        VideoAdapter.VideoHolder videoRow = videos.onCreateViewHolder(parent, 0);
        ImageView picture = videoRow.itemView.findViewById(R.id.iv_image);
        picture.setImageResource(R.drawable.ic_status_green); // the picture of the round the row showed before
        // Binding must replace whatever the reused ImageView still held, here the green icon, with
        // the feed placeholder.
        videos.onBindViewHolder(videoRow, 0);
        assertEquals(R.drawable.placeholder_feeds, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    /** Taps reach the list's listener: a camel row, a feed row, and the register link of a round bound after a log-in. */
    @Test
    public void rowTapsReachTheListener() {
        Context context = RuntimeEnvironment.getApplication();
        ViewGroup parent = new FrameLayout(context);
        List<String> taps = new ArrayList<>();
        // The camel and feed adapters start with empty lists; their holders are created but never
        // bound, and each tap still reaches the listener as position 0.
        CamelsAdapter camels = new CamelsAdapter(new ArrayList<>(), context);
        camels.setOnItemClickListener(position -> taps.add("camel " + position));
        camels.onCreateViewHolder(parent, 0).itemView.performClick();
        FeedAdapter feeds = new FeedAdapter(new ArrayList<>(), context);
        feeds.setOnItemClickListener(position -> taps.add("feed " + position));
        feeds.onCreateViewHolder(parent, 0).itemView.performClick();

        // Logged out while the holder is created and logged in only before it is bound, so the
        // register tap must work from the state at bind time.
        Application.setLoggedIn(false);
        RoundAdapter rounds = new RoundAdapter(new ArrayList<>(List.of(new Gson().fromJson(
                "{roundName:'Round 1',breed:'',gender:'',prize:'',mobileRegistrationStatus:2,camels:[]}", Round.class))), context);
        rounds.setOnItemClickListener(new RoundAdapter.OnItemClickListener() {
            public void onItemClick(int position) {
                taps.add("round " + position);
            }

            public void onRegisterClick(int position) {
                taps.add("register " + position);
            }
        });
        RecyclerView.ViewHolder round = rounds.onCreateViewHolder(parent, rounds.getItemViewType(0));
        Application.setLoggedIn(true);
        rounds.onBindViewHolder(round, 0);
        round.itemView.findViewById(R.id.tv_register).performClick();
        // The round row itself is never tapped, so only its register call appears in the list.
        assertEquals(List.of("camel 0", "feed 0", "register 0"), taps);
    }

    @Test
    public void voteSharesAreRoundedAndVotingFollowsTheRound() {
        // Forty votes in all: 7 of 40 is 17.5% and 33 of 40 is 82.5%, which round half up to 18%
        // and 83%.
        ArrayList<Camel> camels = new ArrayList<>(List.of(camel("1", 7), camel("2", 33)));
        Context context = RuntimeEnvironment.getApplication();
        // The total of 40 is the third argument; with both flags true the shares show, with only
        // the second true the vote label still shows, and with both false it is hidden.
        CamelVoteAdapter voted = new CamelVoteAdapter(camels, context, 40, true, true);
        View first = bind(voted, 0), second = bind(voted, 1);
        assertEquals("18% 83%", text(first, R.id.tv_vote) + " " + text(second, R.id.tv_vote));
        // The progress bar takes the same rounded share as the label.
        assertEquals(18, ((ProgressBar) first.findViewById(R.id.pb_vote)).getProgress());
        assertEquals(View.VISIBLE, bind(new CamelVoteAdapter(camels, context, 40, false, true), 0)
                .findViewById(R.id.tv_vote).getVisibility());
        assertEquals(View.GONE, bind(new CamelVoteAdapter(camels, context, 40, false, false), 0)
                .findViewById(R.id.tv_vote).getVisibility());
    }

    @Test
    public void camelsSortByNeckNumberAndByVotes() {
        Camels camels = new Camels();
        // Neck numbers 10, 9 and 2 carry 1, 5 and 3 votes.
        camels.setCamels(new ArrayList<>(List.of(camel("10", 1), camel("9", 5), camel("2", 3))));
        // Order 0 compares neck numbers as numbers, so 10 comes after 9 where a text sort would
        // put it first; false reverses the order.
        assertEquals("[2, 9, 10]", necks(camels.getSortedCamels(0, true)));
        assertEquals("[10, 9, 2]", necks(camels.getSortedCamels(0, false)));
        // Order 1 sorts by votes, most first when the flag is true (5, 3, 1) and fewest first when
        // it is false.
        assertEquals("[9, 2, 10]", necks(camels.getSortedCamels(1, true)));
        assertEquals("[10, 2, 9]", necks(camels.getSortedCamels(1, false)));
    }

    private static String necks(List<Camel> camels) {
        return camels.stream().map(Camel::getNeckNumber).collect(Collectors.toList()).toString();
    }

    @Test
    public void filterShowsTheChoiceAndAllClearsIt() {
        // The splash stores the track and registration lists that the filter labels are read from.
        Activity login = launch(); // the splash stores the tracks and registration types
        // Track 3 and registration type 1 arrive as extras and show as Coast Track and Registered;
        // while a specific choice is set, the All tick stays hidden.
        FilterActivity filter = start(FilterActivity.class, new Intent(login, FilterActivity.class)
                .putExtra("trackId", 3).putExtra("registrationType", 1));
        View all = filter.findViewById(R.id.iv_all);
        assertEquals("Coast Track Registered", text(filter.getWindow().getDecorView(), R.id.tv_trackName) + " "
                + text(filter.getWindow().getDecorView(), R.id.tv_registrationType));
        assertEquals(View.GONE, all.getVisibility());

        // The registration row starts the item list for a result; the test then starts that list
        // itself from the captured intent.
        filter.findViewById(R.id.ll_registrationConainer).performClick();
        Intent toItems = shadowOf(filter).getNextStartedActivityForResult().intent;
        FilterItemsActivity items = start(FilterItemsActivity.class, toItems);
        assertEquals("Registration", text(items.findViewById(R.id.toolbar), R.id.tv_toolbar_title));
        // Picking All returns an intent without a trackId, so the filter keeps its track and only
        // the registration label changes to All.
        row(items.findViewById(R.id.rv_filterItems), "All").performClick();
        Intent picked = shadowOf(items).getResultIntent();
        assertFalse(picked.hasExtra("trackId"));
        // Handing the result back as RESULT_OK for the same intent is what makes the filter update
        // its labels.
        shadowOf(filter).receiveResult(toItems, Activity.RESULT_OK, picked);
        assertEquals("Coast Track All", text(filter.getWindow().getDecorView(), R.id.tv_trackName) + " "
                + text(filter.getWindow().getDecorView(), R.id.tv_registrationType));

        // The All row shows its tick, and OK then returns both ids as 0; -1 as the default tells a
        // missing extra apart from that 0.
        filter.findViewById(R.id.ll_allContainer).performClick();
        assertEquals(View.VISIBLE, all.getVisibility());
        filter.findViewById(R.id.tv_toolbar_ok).performClick();
        Intent applied = shadowOf(filter).getResultIntent();
        assertEquals(List.of(0, 0), List.of(applied.getIntExtra("trackId", -1), applied.getIntExtra("registrationType", -1)));
    }
}
