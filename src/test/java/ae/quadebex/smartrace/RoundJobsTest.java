/*
 * Walks a user from the race list into a race's detail screen and on to the video player, camel
 * registration and voting, asserting on the text each screen shows. openRace brings the main
 * screen to a track tab and taps a race card, and every test starts from the RoundActivity it
 * returns, with next handing over each activity a tap starts. Rows and counters change only after
 * server answers land, so the tests wait or step until they appear. The tall-screen qualifier
 * gives the lists room, and the tab reset after each test keeps one test's track from carrying
 * into the next.
 */
package ae.quadebex.smartrace;

import ae.quadebex.smartrace.activities.CamelRegisterActivity;
import ae.quadebex.smartrace.activities.CamelVoteActivity;
import ae.quadebex.smartrace.activities.RoundActivity;
import ae.quadebex.smartrace.activities.YoutubePlayerActivity;
import ae.quadebex.smartrace.fragments.RaceFragment;
import ae.quadebex.smartrace.models.Round;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static ae.quadebex.smartrace.ProfileJobsTest.alert;
import static ae.quadebex.smartrace.RaceJobsTest.click;
import static ae.quadebex.smartrace.RaceJobsTest.dialogShowing;
import static ae.quadebex.smartrace.RaceJobsTest.mainScreen;
import static ae.quadebex.smartrace.RaceJobsTest.raceList;
import static ae.quadebex.smartrace.RaceJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A race's detail screen and what opens from it: the rounds and videos, the player, registering a camel and voting.
 * Only this class registers camels (participant 1, round 221, undone in the same test) and votes (participant 1,
 * round 211).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class RoundJobsTest extends AppHost {

    @After
    public void firstTrackAgain() {
        // selectedTabRacePosition is static, so a test that opened tab 1 or 2 would otherwise
        // leave the next test starting on that track.
        RaceFragment.selectedTabRacePosition = 0;
    }

    /** Logs in, taps the race card on the track's tab and returns the race screen once its rounds show. */
    private static RoundActivity openRace(int trackTab, String race) throws Exception {
        // The race card is found by its name in that tab's race list and tapped.
        Activity main = mainScreen(null, trackTab).get();
        row(raceList(main, race), race).performClick();
        RoundActivity screen = (RoundActivity) next();
        // The rounds list appears only after the screen starts, so the wait keeps later lookups
        // from getting null.
        waitUntil(() -> screen.findViewById(R.id.rv_round) != null);
        return screen;
    }

    private static RecyclerView rounds(Activity race) {
        return race.findViewById(R.id.rv_round);
    }

    @Test
    public void raceDetailHasVideosAndRoundsTabs() throws Exception {
        RoundActivity race = openRace(1, "Hiqq Race");
        assertTrue(shown(race).startsWith("Back\nWinter Festival - Day 1\nHiqq Race\nNorth Track  •  4 km  •  07:00\n"
                + "Videos\nRounds\n"));
        TabLayout tabs = race.findViewById(R.id.tabs);
        // The detail opens on its second tab, Rounds, not Videos.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals("Round 1 - Hiqq Females\n2 participating camels\nLocal\nFemale\nAED 50,000\n",
                shown(row(rounds(race), "Round 1 - Hiqq Females")));
        assertTrue(shown(rounds(race)).contains("1\nMayasa\n984000100031\n"));
        assertFalse(shown(rounds(race)).contains("Register"));
    }

    @Test
    public void videoOpensInThePlayer() throws Exception {
        RoundActivity race = openRace(1, "Hiqq Race");
        ((TabLayout) race.findViewById(R.id.tabs)).getTabAt(0).select();
        // Selecting the first tab switches the screen to its videos list.
        RecyclerView videos = race.findViewById(R.id.rv_videos);
        assertEquals("Round 1 - Hiqq Females\nAl Shaheen\nTime\n6:45.2\nRashid Salem\n",
                shown(row(videos, "Round 1 - Hiqq Females")));
        // The second round's row opens YoutubePlayerActivity, whose player view shows hiqq112.
        row(videos, "Round 2 - Hiqq Open").performClick();
        Activity player = next();
        assertTrue(player instanceof YoutubePlayerActivity);
        assertEquals("hiqq112\n", shown(player.findViewById(R.id.youtube_view)));
    }

    @Test
    public void registerThenUnregisterUsesAChance() throws Exception {
        RoundActivity race = openRace(2, "Thanaya Race");
        row(rounds(race), "Round 1 - Thanaya").findViewById(R.id.tv_register).performClick();
        CamelRegisterActivity register = (CamelRegisterActivity) next();
        RecyclerView camels = register.findViewById(R.id.rv_camels);
        TextView chances = register.findViewById(R.id.tv_chances);
        // Chances load after the screen opens, so the wait must see 3 before any registration is
        // made.
        waitUntil(() -> "You have 3 remaining chances".contentEquals(chances.getText()));

        row(camels, "Al Shaheen").findViewById(R.id.tv_register).performClick();
        click(dialogShowing("Al Shaheen").getWindow().getDecorView(), "Register");
        // Registered, before the reload lands: the emptied list lets go of its rows at the next layout.
        stepUntil(() -> camels.getAdapter().getItemCount() == 0);
        // Measuring and laying out at the list's own size forces that next layout now, so the
        // child count proves the emptied list released its old rows.
        camels.measure(View.MeasureSpec.makeMeasureSpec(camels.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(camels.getHeight(), View.MeasureSpec.EXACTLY));
        camels.layout(camels.getLeft(), camels.getTop(), camels.getRight(), camels.getBottom());
        assertEquals(0, camels.getChildCount());
        // Once the reload lands the camel's row offers Unregister, and registering has not used a
        // chance: still 3.
        waitUntil(() -> shown(row(camels, "Al Shaheen")).equals("Al Shaheen\n1\n984000100011\nUnregister\n"));
        assertEquals("You have 3 remaining chances", chances.getText().toString());

        row(camels, "Al Shaheen").findViewById(R.id.tv_register).performClick();
        click(dialogShowing("Al Shaheen").getWindow().getDecorView(), "Unregister");
        // Unregistering is what uses a chance, taking 3 to 2, and the row offers Register again.
        waitUntil(() -> "You have 2 remaining chances".contentEquals(chances.getText()));
        assertEquals("Al Shaheen\n984000100011\nRegister\n", shown(row(camels, "Al Shaheen")));
    }

    @Test
    public void registerRefusesBannedAndLockedCamels() throws Exception {
        RoundActivity race = openRace(2, "Laqya Cup");
        row(rounds(race), "Round 2 - Jadha Self-Trained").findViewById(R.id.tv_register).performClick();
        CamelRegisterActivity register = (CamelRegisterActivity) next();
        RecyclerView camels = register.findViewById(R.id.rv_camels);
        // Sahab is already registered in this round, so its row offers Unregister.
        assertEquals("Sahab\n1\n984000100013\nUnregister\n", shown(row(camels, "Sahab")));
        assertTrue(shown(register).contains("Round 2 - Jadha Self-Trained\nMixed\nMale\nAED 30,000\nSelf-trained\n"));

        // A banned camel's Register tap opens a refusal with that message instead of the confirm
        // dialog, and it is closed with OK before the next tap.
        row(camels, "Reem").findViewById(R.id.tv_register).performClick();
        click(dialogShowing("This camel is banned from racing until further notice").getWindow().getDecorView(), "OK");
        // A locked camel is refused with its own message.
        row(camels, "Najma").findViewById(R.id.tv_register).performClick();
        dialogShowing("This camel is locked while its documents are reviewed");
    }

    @Test
    public void voteShowsSharesAndSorts() throws Exception {
        RoundActivity race = openRace(2, "Laqya Cup");
        row(rounds(race), "Round 1 - Laqya Females").performClick();
        CamelVoteActivity vote = (CamelVoteActivity) next();
        RecyclerView camels = vote.findViewById(R.id.rv_camels);
        assertEquals("1\nBarq\nRashid Salem\nVote\n", shown(row(camels, "Barq")));

        // After the vote the counts reload to 4 in all, Barq's 3 shown as 75% and Ghazal's 1 as
        // 25%, in place of the Vote labels.
        row(camels, "Barq").findViewById(R.id.tv_vote).performClick();
        waitUntil(() -> shown(vote).contains("Total votes: 4"));
        assertEquals("1\nBarq\nRashid Salem\n75%\n2\nGhazal\nFahad Nasser\n25%\n", shown(camels));

        sortBy(vote, 1); // votes, most first
        assertTrue(shown(camels).startsWith("1\nBarq"));
        sortBy(vote, 1); // votes again, fewest first
        assertTrue(shown(camels).startsWith("2\nGhazal"));
        sortBy(vote, 0); // neck number, ascending
        assertTrue(shown(camels).startsWith("1\nBarq"));

        // A vote screen whose load was refused has nothing to sort.
        row(rounds(race), "Round 1 - Laqya Females").performClick();
        // The tap's intent is taken without running its activity, then sent again carrying round
        // id 999, which the server refuses.
        Intent toVote = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Round unknown = (Round) toVote.getSerializableExtra("round");
        unknown.setRoundId(999);
        CamelVoteActivity refused = start(CamelVoteActivity.class, toVote.putExtra("round", unknown));
        // The refusal shows as an alert and leaves the list empty, and sorting afterwards must not
        // add rows.
        assertEquals("Round not found", alert());
        sortBy(refused, 1);
        assertEquals(0, ((RecyclerView) refused.findViewById(R.id.rv_camels)).getAdapter().getItemCount());
    }

    /** Opens the sort menu and picks its item at the order given (0 neck number, 1 votes). */
    private static void sortBy(CamelVoteActivity vote, int order) {
        // Sort opens a popup menu whose ListView is the latest popup window's content.
        click(vote.getWindow().getDecorView(), "Sort");
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The order is passed as both item position and id, with no row view.
        menu.performItemClick(null, order, order);
        RecyclerView camels = vote.findViewById(R.id.rv_camels);
        // Waits until no layout is pending, so the re-sorted rows are in place before the caller
        // reads them.
        waitUntil(() -> !camels.isLayoutRequested());
    }
}
