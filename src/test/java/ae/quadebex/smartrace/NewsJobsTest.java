/*
 * Checks the news, camels and feed tabs of the main screen, the news detail screen and the text
 * the share action sends. mainScreen runs the splash, logs in unless the user is null, sets the
 * static main-tab index and starts MainActivity. page then finds a tab's fragment view. newsList
 * and share build on these, and InboxJobsTest reuses them. The static tab positions survive
 * between tests, so resetTabs restores them after each test.
 */
package ae.quadebex.smartrace;

import ae.quadebex.smartrace.activities.MainActivity;
import ae.quadebex.smartrace.activities.NewsActivity;
import ae.quadebex.smartrace.fragments.CamelsFragment;
import ae.quadebex.smartrace.fragments.FeedsFragment;
import ae.quadebex.smartrace.fragments.NewsFragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 14-17 of issue 8: my camels by age, the news list and its share action, a news item's detail, the feed
 * tab; and the rules under them (share-link fallback, detail pages without videos).
 */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest extends AppHost {

    /** The tab statics outlive the test; leave them as a fresh process has them. */
    @After
    public void resetTabs() {
        // MainActivity reads this static when it is built, as mainScreen shows by setting it just
        // before start. A value left here would open the next test on the wrong tab.
        MainActivity.selectedTabPosition = 2;
        CamelsFragment.selectedTabCamelPosition = 0;
    }

    /** The main screen on a tab (InboxJobsTest uses these helpers too), after the splash stored the settings; a guest when user is null. */
    static MainActivity mainScreen(String user, String password, int tab) throws IOException {
        // The splash must run before the login, and the tab static must be set before start,
        // because the new activity reads it when it is created.
        launch();
        if (user != null)
            logInAs(user, password);
        MainActivity.selectedTabPosition = tab;
        return start(MainActivity.class, new Intent());
    }

    static View page(MainActivity main, Class<? extends Fragment> type) {
        // Returns the view of the first attached fragment of the given type. When none is
        // attached, it fails with an AssertionError naming the type instead of returning null.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment))
                return fragment.getView();
        }
        throw new AssertionError(type.getSimpleName() + " is not built");
    }

    /** The news tab of a guest, once the list has arrived. */
    static RecyclerView newsList() throws IOException {
        // Tab 0 as a guest. The wait needs three items and at least one laid-out child, so that
        // callers can find view holders right away.
        RecyclerView list = page(mainScreen(null, null, 0), NewsFragment.class).findViewById(R.id.rv_news);
        waitUntil(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0);
        return list;
    }

    /** Scrolls to a row, taps its share icon and returns the text of the ACTION_SEND in the chooser it opens. */
    static String share(RecyclerView list, int row) {
        // The user allows the storage permission that the share asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A row that is off screen has no view holder, so the list scrolls first and waits until
        // the row is laid out.
        list.scrollToPosition(row);
        waitUntil(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_share).performClick();
        // The share opens a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT. The inner
        // intent's EXTRA_TEXT is what gets returned.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void myCamelsByAge() throws IOException {
        // Tab 1 of a logged-in owner shows the camels page. Its list holds all five camels before
        // any age tab is chosen.
        View camels = page(mainScreen("UAE-1001", "pass1234", 1), CamelsFragment.class);
        RecyclerView list = camels.findViewById(R.id.rv_camels);
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
        TabLayout ages = camels.findViewById(R.id.tabs);
        waitUntil(() -> shown(ages).startsWith("All\nHiqq\nLaqya"));
        // Age tab index 2 is the third label, Laqya, after All and Hiqq. Choosing it leaves one
        // camel, Barq.
        ages.getTabAt(2).view.performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertTrue(shown(list).startsWith("Barq\n"));

        // A tab kept from an earlier screen past the ages selects none; the page shows all camels.
        CamelsFragment.selectedTabCamelPosition = 9;
        RecyclerView again = page(mainScreen("UAE-1001", "pass1234", 1), CamelsFragment.class).findViewById(R.id.rv_camels);
        // Idling two seconds of looper time lets delayed work run, so the count of five reflects
        // the page after any pending selection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> again.getAdapter().getItemCount() == 5);
    }

    @Test
    public void newsListAndShare() throws IOException {
        RecyclerView list = newsList();
        // Each row shows the title, then the body.
        assertTrue(shown(list).startsWith("Winter Festival opens\nThe Winter Festival opened with two days of racing."));
        String text = share(list, 0);
        // The shared text is the title, a blank line, the body, and the link on the last line.
        assertTrue(text.startsWith("Winter Festival opens\n\n"));
        assertTrue(text.endsWith("\nhttp://www.site.example/news/1"));
    }

    @Test
    public void newsDetailFromTheList() throws IOException {
        // Tapping row 0 opens NewsActivity for that item. The detail has two tabs, and the second
        // one, Article, is selected.
        newsList().findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = next();
        assertTrue(detail instanceof NewsActivity);
        TabLayout tabs = detail.findViewById(R.id.tabs);
        waitUntil(() -> tabs.getTabCount() == 2);
        assertEquals("Videos", tabs.getTabAt(0).getText());
        assertEquals("Article", tabs.getTabAt(1).getText());
        assertEquals(1, tabs.getSelectedTabPosition());
        waitUntil(() -> shown(detail).contains("Winter Festival opens"));
    }

    @Test
    public void feedTabShowsTheEmptyTimeline() throws IOException {
        // Tab 2 as a guest. The adapter is attached once the feed reply is handled, and it holds
        // no items.
        RecyclerView feeds = page(mainScreen(null, null, 2), FeedsFragment.class).findViewById(R.id.rv_feeds);
        waitUntil(() -> feeds.getAdapter() != null);
        assertEquals(0, feeds.getAdapter().getItemCount());
    }

    /** An empty share link shares the fixed default address. */
    @Test
    public void shareLinkFallsBackToTheDefault() throws IOException {
        // Row 1 is the item with an empty link. Its text ends with the body's closing paragraph
        // tag, a newline and the default address.
        assertTrue(share(newsList(), 1).endsWith("Owners can register their camels until the day before the race.</p>\n"
                + "http://www.site.example/"));
    }

    /** Without videos the detail has only the article page and hides the tab strip. */
    @Test
    public void newsDetailWithoutVideos() {
        // The detail is started directly with newsId 2, so no list is needed. The item has no
        // videos, so the strip is GONE and holds a single tab.
        Activity detail = start(NewsActivity.class, new Intent().putExtra("newsId", 2));
        waitUntil(() -> shown(detail).contains("Registration open for the Laqya Cup"));
        TabLayout tabs = detail.findViewById(R.id.tabs);
        assertEquals(View.GONE, tabs.getVisibility());
        assertEquals(1, tabs.getTabCount());
        assertFalse(shown(detail).contains("Videos"));
    }
}
