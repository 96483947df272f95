package ae.quadebex.smartrace;

import ae.quadebex.smartrace.activities.FileDownloadActivity;
import ae.quadebex.smartrace.activities.MainActivity;
import ae.quadebex.smartrace.adapters.InboxAdapter;
import ae.quadebex.smartrace.fragments.InboxFragment;
import ae.quadebex.smartrace.utils.Constants;
import ae.quadebex.smartrace.utils.MyPreferences;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import static ae.quadebex.smartrace.NewsJobsTest.mainScreen;
import static ae.quadebex.smartrace.NewsJobsTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 18-19 of issue 8: the inbox (lists, unread badges, mark-as-read, link and document taps) and a document
 * viewed and shared; and the inbox rows' rules. Participant 1's items stay unread: its screens stay on the Races
 * tab, next to the Inbox page that the pager builds and loads without marking. Only participant 2 is marked read.
 * A tall screen shows every inbox row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class InboxJobsTest extends AppHost {

    @After
    public void resetTabs() {
        MainActivity.selectedTabPosition = 2;
        InboxFragment.selectedTabInboxPosition = 0;
        Constants.isInboxSelected = Constants.inboxTabClick = false;
        MyPreferences.commonInboxMessageCount = MyPreferences.commonNotificationMessageCount = 0;
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The intent InboxFragment starts for a message's document. */
    static Intent document(int messageId, String extension, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), FileDownloadActivity.class).putExtra("messageId", messageId)
                .putExtra("documentExtension", extension).putExtra("documentName", name).putExtra("isFromInbox", true);
    }

    /** Participant 1's Inbox page, its messages loaded. */
    static View inboxOfParticipant1(String tabTitle) throws IOException {
        MainActivity main = mainScreen("UAE-1001", "pass1234", 2);
        TabLayout tabs = main.findViewById(R.id.tabs);
        waitUntil(() -> tabTitle.contentEquals(tabs.getTabAt(3).getText()));
        View inbox = page(main, InboxFragment.class);
        RecyclerView list = inbox.findViewById(R.id.rv_inbox);
        waitUntil(() -> list.getChildCount() == 6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the page's delayed tab re-select
        return inbox;
    }

    @Test
    public void inboxListsWithUnreadBadges() throws Exception {
        View inbox = inboxOfParticipant1("Inbox (4)");
        TabLayout boxes = inbox.findViewById(R.id.tabs);
        waitUntil(() -> shown(boxes).equals("Notifications\n2\nInbox\n2\n"));
        RecyclerView list = inbox.findViewById(R.id.rv_inbox);
        assertTrue(shown(list).matches("(?s).*Prize statement\n.*Registration confirmed\n.*Welcome\n.*"));
        boxes.getTabAt(0).view.performClick();
        waitUntil(() -> shown(list).matches("(?s).*Race tomorrow\n.*Camel card\n.*App update\n.*"));

        // Tabs switched before the replies land: the list holds the last tab's three messages alone.
        boxes.getTabAt(1).view.performClick();
        boxes.getTabAt(0).view.performClick();
        settle();
        assertEquals(6, list.getAdapter().getItemCount());
        assertTrue(shown(list).contains("Race tomorrow\n"));
    }

    @Test
    public void inboxTabMarksMessagesRead() throws IOException {
        MainActivity main = mainScreen("KSA-2002", "camel2024", 2);
        TabLayout tabs = main.findViewById(R.id.tabs);
        waitUntil(() -> "Inbox (1)".contentEquals(tabs.getTabAt(3).getText()));
        TabLayout boxes = page(main, InboxFragment.class).findViewById(R.id.tabs);
        waitUntil(() -> shown(boxes).equals("Notifications\nInbox\n1\n"));
        tabs.getTabAt(3).view.performClick();
        waitUntil(() -> MyPreferences.commonInboxMessageCount == 0);
        boxes.getTabAt(0).view.performClick();
        waitUntil(() -> shown(boxes).equals("Notifications\nInbox\n"));

        // Opened again, the app counts nothing unread.
        MyPreferences.commonInboxMessageCount = MyPreferences.commonNotificationMessageCount = -1;
        MainActivity.selectedTabPosition = 2;
        TabLayout again = start(MainActivity.class, new Intent()).findViewById(R.id.tabs);
        waitUntil(() -> MyPreferences.commonInboxMessageCount == 0 && MyPreferences.commonNotificationMessageCount == 0);
        assertEquals("Inbox", again.getTabAt(3).getText());
    }

    @Test
    public void linkAndDocumentTaps() throws IOException {
        RecyclerView list = inboxOfParticipant1("Inbox (4)").findViewById(R.id.rv_inbox);
        list.getChildAt(3).findViewById(R.id.tv_link_tab).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent link = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://www.racing-club.example/schedule"), link.getData());

        list.getChildAt(1).findViewById(R.id.tv_document_tab).performClick();
        Intent opened = nextStarted();
        assertEquals(FileDownloadActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("503 .pdf prize_statement true", opened.getIntExtra("messageId", 0) + " "
                + opened.getStringExtra("documentExtension") + " " + opened.getStringExtra("documentName") + " "
                + opened.getBooleanExtra("isFromInbox", false));
    }

    @Test
    public void documentViewedAndShared() throws IOException {
        logInAs("UAE-1001", "pass1234");
        Activity card = start(FileDownloadActivity.class, document(602, ".png", "camel_card"));
        TextView title = card.findViewById(R.id.tv_toolbar_title);
        assertEquals("camel_card", title.getText().toString());
        ImageView image = card.findViewById(R.id.image);
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        ((ViewGroup) title.getParent()).getChildAt(2).performClick();
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.parse("content://ae.quadebex.smartrace.provider/pictures/dcrc_id_card.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        Activity statement = start(FileDownloadActivity.class, document(503, ".pdf", "prize_statement"));
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue(view.getData().toString().startsWith("content://ae.quadebex.smartrace.provider/documents/SmartRace_"));
        File pdf = new File(statement.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), view.getData().getLastPathSegment());
        assertTrue(new String(Files.readAllBytes(pdf.toPath())).startsWith("%PDF"));
        assertEquals(R.drawable.ic_podf_icon, shadowOf(((ImageView) statement.findViewById(R.id.image)).getDrawable())
                .getCreatedFromResId());

        // A document the backend refuses shows the placeholder and frees the screen.
        ImageView refused = start(FileDownloadActivity.class, document(999, ".png", "gone")).findViewById(R.id.image);
        waitUntil(() -> refused.getDrawable() != null);
        assertEquals(R.drawable.no_image_icon, shadowOf(refused.getDrawable()).getCreatedFromResId());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Each message gets its date header above it; a link or document shows its own tab, and a message with
     * neither (link sent as null) hides the attachment row.
     */
    @Test
    public void inboxRowsHeadersAndAttachments() throws IOException {
        RecyclerView list = inboxOfParticipant1("Inbox (4)").findViewById(R.id.rv_inbox);
        String header = "\\S+, [٠-٩]{2} \\S+, [٠-٩]{2}:[٠-٩]{2} [صم]\n";
        assertTrue(shown(list).matches(header + "Prize statement\nYour prize statement is attached.\nprize_statement\n"
                + header + "Registration confirmed\nBarq is registered for the Laqya Cup.\nRace schedule\n"
                + header + "Welcome\nWelcome to the race club app.\n"));
        assertEquals(View.GONE, list.getChildAt(5).findViewById(R.id.ll_document_view).getVisibility());

        // A reply whose data has no Messages shows the empty text.
        InboxFragment inbox = FragmentManager.findFragment(list);
        inbox.getMessageListFromJSON("{\"success\":true,\"data\":{}}");
        assertEquals(View.VISIBLE, inbox.requireView().findViewById(R.id.tv_noMessages).getVisibility());
    }

    /** Dates are shown in Arabic with weekday and 12-hour time; a date that does not parse is shown as it came. */
    @Test
    public void headerDateFormatting() {
        InboxAdapter adapter = new InboxAdapter(new ArrayList<>());
        assertEquals("الجمعة, ١٥ مارس, ٠٢:٠٥ م", adapter.getFormattedDate("2024-03-15T14:05:00"));
        assertEquals("15/03/2024", adapter.getFormattedDate("15/03/2024"));
    }
}
