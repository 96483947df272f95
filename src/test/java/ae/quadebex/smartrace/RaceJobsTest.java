/*
 * Checks the Races tab of the main screen: its list per track tab, the filter, the date jump, the
 * expired-token alert and the update prompt. mainScreen launches the app, logs in, can swap in
 * another token, and builds MainActivity on Races at a track tab. racesTab, raceList, row, click
 * and dialogShowing then find and drive views. RaceFragment.selectedTabRacePosition is static, so
 * firstTrackAgain resets it after each test. oldVersionBringsTheUpdatePrompt changes the required
 * version and restores it in a finally block.
 */
package ae.quadebex.smartrace;

import ae.quadebex.smartrace.activities.FilterActivity;
import ae.quadebex.smartrace.activities.FilterItemsActivity;
import ae.quadebex.smartrace.activities.LoginActivity;
import ae.quadebex.smartrace.activities.MainActivity;
import ae.quadebex.smartrace.api.model.User;
import ae.quadebex.smartrace.fragments.RaceFragment;
import ae.quadebex.smartrace.utils.MyPreferences;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The race list jobs: by track tab, the filter, the jump to a date, and the expired token and old version. */
@RunWith(RobolectricTestRunner.class)
public class RaceJobsTest extends AppHost {

    /** The Races tab's track is static and outlives a test. */
    @After
    public void firstTrackAgain() {
        RaceFragment.selectedTabRacePosition = 0;
    }

    /**
     * Launches the app (the splash stores the settings), logs UAE-1001 in (with another token if one is given) and
     * opens the main screen on Races, at the track tab given.
     */
    static ActivityController<MainActivity> mainScreen(String token, int trackTab) throws Exception {
        // The given token replaces the real one in the stored user before MainActivity is built,
        // so the first race request carries it.
        Activity login = launch();
        User user = logInAs("UAE-1001", "pass1234");
        if (token != null) {
            user.setToken(token);
            MyPreferences.getInstance(login).setUser(user);
        }
        MainActivity.selectedTabPosition = 2;
        RaceFragment.selectedTabRacePosition = trackTab;
        // setup runs create, start and resume. The controller is returned so that tests can pause
        // and resume the screen around delivered results.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static RaceFragment racesTab(Activity main) {
        for (Fragment fragment : ((MainActivity) main).getSupportFragmentManager().getFragments())
            if (fragment instanceof RaceFragment) return (RaceFragment) fragment;
        throw new AssertionError("no Races tab");
    }

    /** The race list once it shows the text. */
    static RecyclerView raceList(Activity main, String text) {
        // requireView throws IllegalStateException if the tab has no view yet.
        RecyclerView list = racesTab(main).requireView().findViewById(R.id.rv_race);
        waitUntil(() -> shown(list).contains(text));
        return list;
    }

    /** The first row of a list that shows the text, once there is one. */
    static View row(RecyclerView list, String text) {
        // find is called again after the wait because the wait keeps no result. Only children that
        // are laid out are searched.
        waitUntil(() -> find(list, text) != null);
        return find(list, text);
    }

    private static View find(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (shown(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        return null;
    }

    /** Clicks the view under root whose text is the one given. */
    static void click(View root, String text) {
        // Unlike ProfileJobsTest's click, this one clicks every matching view and does not report
        // whether any matched.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) click(((ViewGroup) root).getChildAt(i), text);
        }
    }

    static Dialog dialogShowing(String text) {
        // Waits for the latest dialog whose window shows the text. An older dialog with other text
        // does not count.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    @Config(qualifiers = "h1400dp")
    public void raceListByTrackTab() throws Exception {
        MainActivity main = mainScreen(null, 0).get();
        String all = shown(raceList(main, "Winter Festival - Day 1"));
        // The whole text is passed as the failure message so that a mismatch shows what was on
        // screen.
        assertTrue(all, all.contains("Hiqq Race\nNorth Track  •  4 km  •  07:00"));

        TabLayout tracks = racesTab(main).requireView().findViewById(R.id.tabs);
        assertEquals("Oasis Track", shown(tracks.getTabAt(2).getCustomView()).trim());
        tracks.getTabAt(2).select();
        RecyclerView list = raceList(main, "Winter Festival - Day 2");
        // The rows of the previous track may still be shown, so the test waits until Day 1 is gone
        // before reading the Oasis list.
        waitUntil(() -> !shown(list).contains("Day 1"));
        String oasis = shown(list);
        // event row (weekday, day, month and year), race card with its countdown (~20 h), round row, its camel rows
        assertTrue(oasis, oasis.matches("(?s).*\n\\d\\d\n\\S+ \\d{4}\nWinter Festival - Day 2\n"
                + "Laqya Cup\nOasis Track  •  5 km  •  07:30\n(1\\d|20):\\d\\d:\\d\\d\nVote\n"
                + "Round 1 - Laqya Females\nLocal\nFemale\nAED 100,000\n1\nBarq\n984000100012\n2\nGhazal\n.*"));
        assertTrue(oasis, oasis.contains("Thanaya Race\nOasis Track  •  6 km  •  07:30\n"));
    }

    @Test
    public void filterShowsTheChosenTrack() throws Exception {
        ActivityController<MainActivity> controller = mainScreen(null, 0);
        MainActivity main = controller.get();
        raceList(main, "Winter Festival - Day 1");

        // The menu handler is called directly. The screen it starts for a result is captured and
        // then built by hand with start.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        ShadowActivity.IntentForResult toFilter = shadowOf(main).getNextStartedActivityForResult();
        FilterActivity filter = start(FilterActivity.class, toFilter.intent);
        filter.findViewById(R.id.ll_tracksContainer).performClick();
        ShadowActivity.IntentForResult toItems = shadowOf(filter).getNextStartedActivityForResult();
        FilterItemsActivity items = start(FilterItemsActivity.class, toItems.intent);
        row(items.findViewById(R.id.rv_filterItems), "Coast Track").performClick();
        assertTrue(items.isFinishing());

        // The chosen item's result is handed back to the filter, and its OK button then finishes
        // the filter with its own result.
        shadowOf(filter).receiveResult(toItems.intent, Activity.RESULT_OK, shadowOf(items).getResultIntent());
        assertEquals("Coast Track", ((TextView) filter.findViewById(R.id.tv_trackName)).getText().toString());
        filter.findViewById(R.id.tv_toolbar_ok).performClick();

        // Pausing before the result and resuming after it mirrors a return from another screen.
        // The main screen then reloads the list with the filter.
        controller.pause();
        shadowOf(main).receiveResult(toFilter.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        controller.resume();
        String coast = shown(raceList(main, "Spring Cup"));
        assertTrue(coast, coast.contains("Zamool Race\nCoast Track  •  8 km  •  16:00"));
        assertFalse(coast, coast.contains("Winter Festival"));

        // "Registered" on every track keeps the races that the user's camels run in: 20 rows of the 25.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        toFilter = shadowOf(main).getNextStartedActivityForResult();
        filter = start(FilterActivity.class, toFilter.intent);
        filter.findViewById(R.id.ll_allContainer).performClick();
        filter.findViewById(R.id.ll_registrationConainer).performClick();
        toItems = shadowOf(filter).getNextStartedActivityForResult();
        items = start(FilterItemsActivity.class, toItems.intent);
        row(items.findViewById(R.id.rv_filterItems), "Registered").performClick();
        shadowOf(filter).receiveResult(toItems.intent, Activity.RESULT_OK, shadowOf(items).getResultIntent());
        filter.findViewById(R.id.tv_toolbar_ok).performClick();
        controller.pause();
        shadowOf(main).receiveResult(toFilter.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        controller.resume();
        RecyclerView registered = raceList(main, "Winter Festival - Day 1");
        // The count of 20 is checked after the first row shows, because the list may still be
        // filling.
        waitUntil(() -> registered.getAdapter().getItemCount() == 20);
    }

    @Test
    public void dateJumpScrollsToTheEventOrBackToTheTop() throws Exception {
        MainActivity main = mainScreen(null, 0).get();
        racesTab(main).goToDate("01-01-2020"); // before the list has arrived: nothing to go to
        RecyclerView list = raceList(main, "Winter Festival - Day 1");

        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_date));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // updateDate takes a zero-based month, hence the minus 1. Tomorrow is the date of the
        // second event.
        picker.updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the first event takes 10 rows: event, 2 races, 3 rounds, 4 camels
        waitUntil(() -> list.getLayoutManager() instanceof StaggeredGridLayoutManager && list.getChildCount() > 0);
        // The first visible position is 10, the index just after the first event's 10 rows, which
        // puts Day 2 at the top.
        assertEquals(10, ((StaggeredGridLayoutManager) list.getLayoutManager()).findFirstVisibleItemPositions(null)[0]);
        assertTrue(shown(list.getChildAt(0)).contains("Winter Festival - Day 2"));

        // A date with no event shows the "Race not available" toast and scrolls back to the first
        // event.
        racesTab(main).goToDate("01-01-2020");
        assertEquals("Race not available", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> list.getChildCount() > 0);
        assertTrue(shown(list.getChildAt(0)).contains("Winter Festival - Day 1"));
    }

    @Test
    public void expiredTokenAsksToLogInAgain() throws Exception {
        MainActivity main = mainScreen("expired-token", 0).get();
        // The Arabic alert text is matched as it stands. Tapping its Login button must start
        // LoginActivity with FLAG_ACTIVITY_CLEAR_TASK, clear the token and finish the main screen.
        Dialog alert = dialogShowing("يرجى محاولة الدخول مرة اخرى.");
        click(alert.getWindow().getDecorView(), "Login");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", MyPreferences.getInstance(main).getToken());
        assertTrue(main.isFinishing());
    }

    @Test
    public void oldVersionBringsTheUpdatePrompt() throws Exception {
        try {
            ActivityController<MainActivity> controller = mainScreen(null, 0);
            MainActivity main = controller.get();
            RecyclerView list = raceList(main, "Winter Festival - Day 1");
            // The required version rises only after the list has loaded. The pause and resume make
            // the main screen check again and show the prompt.
            release("3.3");
            controller.pause().resume();
            Dialog prompt = dialogShowing("يرجى تحديث التطبيق الى آخر اصدار!");
            waitUntil(() -> list.getChildCount() == 0); // the rows shown before are gone with their data
            // The Arabic-labelled button opens an ACTION_VIEW intent whose data holds the app's
            // store details id.
            click(prompt.getWindow().getDecorView(), "تحديث");
            Intent store = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertTrue(store.getDataString().contains("details?id=ae.quadebex.smartrace.app"));
        } finally {
            // Sets the version back even when an assertion fails, so that later tests do not meet
            // the prompt.
            release("3.2");
        }
    }

    /** Sets the app version the backend stand-in asks for. */
    private static void release(String version) throws Exception {
        // POSTs the version string as the body and requires status 200, so a failed control call
        // fails the test at once.
        HttpURLConnection post = (HttpURLConnection) new URL("http://race-service.example/control/version").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(version.getBytes());
        }
        assertEquals(200, post.getResponseCode());
    }
}
