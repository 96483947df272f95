/*
 * Drives the main screen's Accounts dialog under Robolectric to check that saved logins can be
 * added, switched, removed and logged out, and that the database holds one row per user. Each test
 * logs in through the shared logIn helper, then opens the dialog with accounts and reaches its
 * list through rows and row. The database is read through saved. accounts must run before rows or
 * row, because both read the dialog it returns.
 */
package ae.quadebex.smartrace;

import ae.quadebex.smartrace.activities.LoginActivity;
import ae.quadebex.smartrace.activities.MainActivity;
import ae.quadebex.smartrace.api.model.User;
import ae.quadebex.smartrace.database.DbHelper;
import ae.quadebex.smartrace.utils.MyPreferences;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static ae.quadebex.smartrace.StartJobsTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The saved accounts of the main screen (add, switch, remove, log out) and the one database row per user they
 * rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppHost {

    @Test
    public void savedAccountsAddSwitchRemoveLogOut() {
        // The first login, with participant index 0, leaves exactly one saved account, which the
        // next assertion counts.
        Activity main = logIn(launch(), 0, "1001", "pass1234");
        AlertDialog accounts = accounts(main);
        assertEquals(1, rows(accounts).getAdapter().getItemCount());
        // The positive button adds an account. It finishes the main screen and opens the login
        // screen, as the next three lines check.
        accounts.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity login = next();
        assertTrue(login instanceof LoginActivity);
        assertTrue(main.isFinishing());

        main = logIn(login, 1, "2002", "camel2024");
        accounts = accounts(main);
        assertTrue(shown(row(accounts, 0)).contains("Rashid Salem"));
        // Tapping row 0 switches back to the account the second login did not make current. The
        // preferences then report participant id 1.
        row(accounts, 0).findViewById(R.id.ll_item).performClick();
        main = next();
        assertTrue(main instanceof MainActivity);
        assertEquals(1, MyPreferences.getInstance(main).getParticipantId());

        accounts = accounts(main);
        // Row 1 is not the current account, so its delete label reads Remove. Tapping it drops the
        // row from both the adapter and the database, leaving one of each.
        TextView remove = row(accounts, 1).findViewById(R.id.tv_delete);
        assertEquals("Remove", remove.getText().toString());
        remove.performClick();
        assertEquals(1, rows(accounts).getAdapter().getItemCount());
        assertEquals(1, saved(main).size());

        // The remaining row is the current account, so the same view reads Log out. It clears the
        // stored token, empties the database and starts LoginActivity.
        TextView logOut = row(accounts, 0).findViewById(R.id.tv_delete);
        assertEquals("Log out", logOut.getText().toString());
        logOut.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("", MyPreferences.getInstance(main).getToken());
        assertEquals(0, saved(main).size());
    }

    @Test
    public void oneSavedAccountPerUser() {
        Activity main = logIn(launch(), 0, "1001", "pass1234");
        // Logging in again as the same user must replace that user's row, not add one. The row's
        // token then equals the newer token in the preferences.
        main = logIn(start(LoginActivity.class, new Intent()), 0, "1001", "pass1234");
        List<User> users = saved(main);
        assertEquals(1, users.size());
        assertEquals(MyPreferences.getInstance(main).getToken(), users.get(0).getToken());

        // A different user adds a second row, so the count becomes 2.
        main = logIn(start(LoginActivity.class, new Intent()), 1, "2002", "camel2024");
        assertEquals(2, saved(main).size());
    }

    private static List<User> saved(Activity screen) {
        return DbHelper.getInstance(screen).getAllUsers();
    }

    /** Opens the toolbar's Accounts action and returns its dialog. */
    private static AlertDialog accounts(Activity main) {
        // clickMenuItem returns false when the menu has no such item, so a missing Accounts action
        // fails here. Idling the looper lets the dialog show before getLatestDialog reads it.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_accounts));
        shadowOf(main.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static RecyclerView rows(AlertDialog dialog) {
        return find(dialog.getWindow().getDecorView());
    }

    private static View row(AlertDialog dialog, int position) {
        // Idling first lets the RecyclerView lay out its rows. Before that,
        // findViewHolderForAdapterPosition returns null and reading itemView throws.
        shadowOf(dialog.getContext().getMainLooper()).idle();
        return rows(dialog).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Depth-first search that returns the first RecyclerView met in pre-order, or null when the
     * tree has none. The loop re-tests instanceof on every pass, so a leaf view ends the loop at
     * once.
     */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
