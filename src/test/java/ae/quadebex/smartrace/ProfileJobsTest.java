/*
 * Checks the prizes tab, the profile and edit-profile screens, and the password and mobile/email
 * change screens, including their field checks and server errors. newMember registers and logs in
 * a fresh participant. open launches the main screen on a tab and can follow a toolbar action.
 * text, type, error, click and alert read and drive the views. Tests that change an account call
 * newMember first, so the changes never touch the fixed logins.
 */
package ae.quadebex.smartrace;

import ae.quadebex.smartrace.activities.ChangeMobileNumberActivity;
import ae.quadebex.smartrace.activities.ChangePasswordActivity;
import ae.quadebex.smartrace.activities.EditProfileActivity;
import ae.quadebex.smartrace.activities.LoginActivity;
import ae.quadebex.smartrace.activities.MainActivity;
import ae.quadebex.smartrace.activities.PrizeActivity;
import ae.quadebex.smartrace.api.ApiClient;
import ae.quadebex.smartrace.api.ApiService;
import ae.quadebex.smartrace.api.model.User;
import ae.quadebex.smartrace.utils.AlertManager;
import ae.quadebex.smartrace.utils.MyPreferences;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 8 jobs 20-24 (prizes, profile, edit profile, password and mobile/email changes) and the checks of the
 * change screens. Changes are made only on participants registered here; the helpers also serve BeneficiaryJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends AppHost {

    /**
     * newMember registers with this password, and the change-password tests type it as the old
     * one.
     */
    static final String PASSWORD = "first1";

    /** Registers a new participant UAE-number (password PASSWORD) through the app's call, logs in, returns the number. */
    static String newMember() throws IOException {
        // The number is "5" followed by the clock's milliseconds modulo 10,000,000. For example,
        // milliseconds ending in 1234567 give "51234567", so each run is likely to register an
        // unused number.
        String number = "5" + System.currentTimeMillis() % 10000000;
        // Fails if the register call does not report success. A reply without a body throws before
        // the assertion.
        assertTrue(ApiClient.getClient(ApiService.class).register(1, number, "784-1990-" + number, "01-01-2030",
                "p" + number + "@mail.example", "0501112233", PASSWORD).execute().body().isSuccess());
        // The login adds the "UAE-" prefix. The bare number is returned so that callers can type
        // it into the login screen.
        logInAs("UAE-" + number, PASSWORD);
        return number;
    }

    /** Launches the app as the logged-in user on a main tab and opens a toolbar action's screen (0: none). */
    static Activity open(int tab, int action) {
        // The tab must be set before launch, because the main screen reads it when it is built. An
        // action of 0 returns the main screen itself.
        MainActivity.selectedTabPosition = tab;
        Activity main = launch();
        if (action == 0) {
            return main;
        }
        // The menu click starts the action's screen, and next returns that started screen.
        shadowOf(main).clickMenuItem(action);
        return next();
    }

    static String text(Activity screen, int id) {
        // The cast to TextView also covers the EditText inputs these tests read and fill.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static CharSequence error(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getError();
    }

    /** Clicks the view that shows the given text, as the user taps a button. */
    static void click(Activity screen, int text) {
        // Fails when no view in the window shows the text, or when every matching view's
        // performClick returns false.
        assertTrue(click(screen.getWindow().getDecorView(), screen.getString(text)));
    }

    private static boolean click(View view, String text) {
        // Depth-first, in pre-order. A match whose performClick returns false does not end the
        // search, so a later view with the same text can still be clicked.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Waits for AlertManager's alert, closes it and returns its message. */
    static String alert() {
        // alertDialog is a static field, so a dialog left from an earlier screen would also pass
        // this wait. changePasswordChecksItsFieldsAndTheOldPassword clears it first for that
        // reason.
        waitUntil(() -> AlertManager.alertDialog != null && AlertManager.alertDialog.isShowing());
        String message = ((TextView) AlertManager.alertDialog.findViewById(R.id.tv_message)).getText().toString();
        AlertManager.alertDialog.dismiss();
        return message;
    }

    @Test
    public void prizesForThreeSixAndTwelveMonthsThenAPrizesDetail() throws IOException {
        // The returned User is kept so that its token can be changed at the end of the test.
        User user = logInAs("UAE-1001", "pass1234");
        Activity main = open(2, 0);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(4).select();
        RecyclerView list = main.findViewById(R.id.rv_prize);
        waitUntil(() -> text(main, R.id.tv_green_amount).contains("70,000"));
        assertTrue(text(main, R.id.tv_red_amount).contains("30,000"));
        assertEquals(7, list.getAdapter().getItemCount()); // 3 dates, 4 prizes
        // Each tap on ll_month moves the period from 3 to 6 to 12 months. At 6 months the list has
        // 130,000 green and 9 rows. At 12 months it has 155,000 green, 40,000 red and a red count
        // ending in 3.
        main.findViewById(R.id.ll_month).performClick();
        waitUntil(() -> text(main, R.id.tv_green_amount).contains("130,000"));
        assertEquals("6 months", text(main, R.id.tv_months));
        assertEquals(9, list.getAdapter().getItemCount());
        main.findViewById(R.id.ll_month).performClick();
        waitUntil(() -> text(main, R.id.tv_green_amount).contains("155,000"));
        assertTrue(text(main, R.id.tv_red_amount).contains("40,000"));
        assertTrue(text(main, R.id.tv_red_count).endsWith("3"));
        waitUntil(() -> shown(list).contains("Round 4 - Hiqq"));

        // The row at position 1 opens PrizeActivity for Barq's 50,000 AED prize in Round 1.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity prize = next();
        assertTrue(prize instanceof PrizeActivity);
        assertTrue(shown(prize).contains("Barq\n"));
        assertTrue(shown(prize).contains("50,000 AED\n"));
        assertTrue(shown(prize).contains("Round 1 - Laqya\n"));

        // A reply without a body (the session has ended) empties the list at once.
        user.setToken("expired-token");
        // The stored user is replaced, so the next prize request carries the expired token.
        MyPreferences.getInstance(main).setUser(user);
        main.findViewById(R.id.ll_month).performClick();
        waitUntil(() -> list.getChildCount() == 0);
    }

    @Test
    public void profileShowsNameNumberStatusBankAndFlag() throws IOException {
        // A KSA login. The profile shows the number without its country prefix and picks the flag
        // drawable by country.
        logInAs("KSA-2002", "camel2024");
        Activity profile = open(0, R.id.action_profile);
        waitUntil(() -> shown(profile).contains("Fahad Nasser"));
        assertEquals("2002", text(profile, R.id.tv_userNumber));
        assertEquals("Active", text(profile, R.id.tv_status));
        assertTrue(text(profile, R.id.tv_bankDetails).contains("Bank name : Gulf Commercial Bank"));
        assertTrue(text(profile, R.id.tv_bankDetails).contains("IBAN : SA0380000000608010167519"));
        // getCreatedFromResId compares the resource the drawable was loaded from, not its pixels.
        assertEquals(R.drawable.ic_flag_saudi,
                shadowOf(((ImageView) profile.findViewById(R.id.iv_country)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void editProfileShowsTheUser() throws IOException {
        logInAs("UAE-1001", "pass1234");
        Activity edit = open(0, R.id.action_edit_profile);
        assertTrue(edit instanceof EditProfileActivity);
        // The fields exist only once the data has arrived, so the wait is for a field rather than
        // for the activity.
        waitUntil(() -> edit.findViewById(R.id.et_userNumber) != null);
        assertEquals("Rashid Salem", text(edit, R.id.tv_name));
        assertEquals("rashid@mail.example", text(edit, R.id.et_email));
        assertEquals("0501234567", text(edit, R.id.et_mobileNumber));
        assertEquals("1001", text(edit, R.id.et_userNumber));
        assertEquals("UAE", text(edit, R.id.et_country));
    }

    @Test
    public void changePasswordLogsOutAndTheNewPasswordLogsIn() throws IOException {
        String number = newMember();
        // The path runs from edit profile, through the password field, to the change screen. A
        // successful submit logs out, shows a toast, clears the token and opens the login screen.
        Activity edit = open(0, R.id.action_edit_profile);
        waitUntil(() -> edit.findViewById(R.id.et_password) != null);
        edit.findViewById(R.id.et_password).performClick();
        Activity change = next();
        type(change, R.id.et_oldPassword, PASSWORD);
        type(change, R.id.et_newPassword, "second2");
        type(change, R.id.et_confirmPassword, "second2");
        click(change, R.string.btn_submit);
        Activity login = next();
        assertTrue(login instanceof LoginActivity);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        assertTrue(MyPreferences.getInstance(login).getToken().isEmpty());

        // The login screen takes the bare number. Logging in with the new password reaching
        // MainActivity proves the change took effect.
        type(login, R.id.et_userNumber, number);
        type(login, R.id.et_password, "second2");
        click(login, R.string.label_login);
        assertTrue(next() instanceof MainActivity);
    }

    @Test
    public void changeMobileAndEmailShowsThemInTheProfile() throws IOException {
        newMember();
        Activity edit = open(0, R.id.action_edit_profile);
        waitUntil(() -> edit.findViewById(R.id.bt_update_profile) != null);
        edit.findViewById(R.id.bt_update_profile).performClick();
        Activity change = next();
        assertEquals("0501112233", text(change, R.id.et_mobileNumber));
        type(change, R.id.et_mobileNumber, "0559876543");
        // The mixed-case email must come back exactly as typed, as the last assertion checks.
        type(change, R.id.et_email, "New@Mail.Club-7.example");
        click(change, R.string.btn_submit);
        Activity updated = next();
        assertTrue(change.isFinishing()); // the form closes, and an edit-profile screen below gives way
        // The updated profile is started with FLAG_ACTIVITY_CLEAR_TOP, and the form itself is
        // finishing.
        assertTrue((updated.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        waitUntil(() -> updated.findViewById(R.id.et_mobileNumber) != null);
        assertEquals("New@Mail.Club-7.example", text(updated, R.id.tv_email));
        assertEquals("0559876543", text(updated, R.id.et_mobileNumber));
    }

    @Test
    public void changePasswordChecksItsFieldsAndTheOldPassword() throws IOException {
        newMember();
        // Clears the static alert so that alert() waits for the one this test causes.
        AlertManager.alertDialog = null;
        Activity change = start(ChangePasswordActivity.class, new Intent());
        // An empty submit flags all three fields with the same message.
        click(change, R.string.btn_submit);
        assertEquals("This field cannot be empty", error(change, R.id.et_oldPassword));
        assertEquals("This field cannot be empty", error(change, R.id.et_newPassword));
        assertEquals("This field cannot be empty", error(change, R.id.et_confirmPassword));

        type(change, R.id.et_oldPassword, PASSWORD);
        // "abc" has 3 characters, below the minimum of 6.
        type(change, R.id.et_newPassword, "abc");
        type(change, R.id.et_confirmPassword, "abc");
        click(change, R.string.btn_submit);
        assertEquals("Password must have at least 6 characters", error(change, R.id.et_newPassword));

        type(change, R.id.et_newPassword, "second2");
        type(change, R.id.et_confirmPassword, "second3");
        // Mismatched new and confirm values set an error on the confirm field. No screen is
        // started, so nothing was sent.
        click(change, R.string.btn_submit);
        assertTrue(error(change, R.id.et_confirmPassword) != null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Now every field passes the local checks, so the request is sent. The server rejects the
        // old password with an alert, and the session token stays.
        type(change, R.id.et_oldPassword, "wrong1");
        type(change, R.id.et_confirmPassword, "second2");
        click(change, R.string.btn_submit);
        assertEquals("The old password is not correct", alert());
        assertFalse(MyPreferences.getInstance(change).getToken().isEmpty());
    }

    @Test
    public void changeMobileChecksEmailThenMobile() {
        // No login is needed, because every case here stops at the local checks before any
        // request.
        Activity change = start(ChangeMobileNumberActivity.class, new Intent());
        // The email is checked before the mobile: an invalid email with an empty mobile reports
        // only the email error.
        type(change, R.id.et_email, "rashid@mail");
        type(change, R.id.et_mobileNumber, "");
        click(change, R.string.btn_submit);
        assertEquals("Invalid email address", error(change, R.id.et_email));
        assertNull(error(change, R.id.et_mobileNumber));

        type(change, R.id.et_email, "");
        // An empty email passes its check, so the empty mobile is reported next.
        click(change, R.string.btn_submit);
        assertEquals("This field cannot be empty", error(change, R.id.et_mobileNumber));

        // "05012" has 5 digits, not 10. Still no screen is started.
        type(change, R.id.et_mobileNumber, "05012");
        click(change, R.string.btn_submit);
        assertEquals("Mobile number must have 10 digits", error(change, R.id.et_mobileNumber));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
