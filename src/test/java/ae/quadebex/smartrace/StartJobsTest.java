/*
 * Robolectric tests that walk the app's start-up screens as a user would: first launch, logging in
 * with the default or a chosen country, registering, resetting a password, guest entry, the
 * privacy link, a maintenance reply and the form checks. Screens are opened through helpers
 * inherited from AppHost. Each test then types into fields and taps views found by their visible
 * text, and reads results back from tabs, field errors, the showing alert and stored preferences.
 * Steps that wait on a server answer are polled with waitUntil, and control() switches server
 * modes around a step.
 */
package ae.quadebex.smartrace;

import ae.quadebex.smartrace.activities.ForgotPasswordActivity;
import ae.quadebex.smartrace.activities.LoginActivity;
import ae.quadebex.smartrace.activities.MainActivity;
import ae.quadebex.smartrace.activities.MaintanceActivity;
import ae.quadebex.smartrace.activities.RegisterActivity;
import ae.quadebex.smartrace.api.ApiClient;
import ae.quadebex.smartrace.api.ApiService;
import ae.quadebex.smartrace.api.model.Settings;
import ae.quadebex.smartrace.api.model.User;
import ae.quadebex.smartrace.utils.MyPreferences;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start jobs: splash, log in, register, forgot password, guest mode, privacy link and maintenance, with the
 * checks of the login, register and forgot-password screens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends AppHost {

    @Test
    public void splashStoresSettingsAndRoutesByToken() throws Exception {
        // A first launch lands on the login screen, and by then the settings reply is already
        // saved, each list led by an "All" entry; after logInAs the same launch lands on
        // MainActivity, so the start screen depends on the stored session.
        Activity screen = launch();
        assertTrue(screen instanceof LoginActivity);
        Settings settings = MyPreferences.getInstance(screen).getSettings();
        assertEquals("[All, North Track, Oasis Track, Coast Track]", names(settings.getTrack()));
        assertEquals("[All, Hiqq, Laqya, Jadha, Thanaya, Zamool]", names(settings.getAge()));
        assertEquals("[All, Registered]", names(settings.getRegistration()));
        assertEquals("All", settings.getNationality().get(0).getName());

        logInAs("UAE-1001", "pass1234");
        assertTrue(launch() instanceof MainActivity);
    }

    @Test
    public void logInOpensMainScreenOnRaces() {
        // Index 1 picks the second entry of the country popup before typing, covering the branch
        // of logIn that index 0 skips.
        Activity main = logIn(launch(), 1, "2002", "camel2024");
        assertTrue(main instanceof MainActivity);
        assertEquals(2, MyPreferences.getInstance(main).getParticipantId());
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(6, tabs.getTabCount());
        assertEquals("Races", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
    }

    @Test
    public void registerAParticipant() throws Exception {
        click(launch(), R.string.label_register);
        Activity register = next();
        // The number is "7" plus the clock in milliseconds mod 100000, so reruns register a fresh
        // number; e.g. a time ending in 04321 gives "74321", since the remainder's leading zeros
        // drop.
        String number = "7" + System.currentTimeMillis() % 100000;
        type(register, R.id.et_userNumber, number);
        type(register, R.id.et_identificationId, "784-1990-1234567-1");
        type(register, R.id.et_email, "New.Rider@Mail.Club-7.example");
        type(register, R.id.et_phoneNumber, "0501234567");
        type(register, R.id.et_password, "secret77");
        type(register, R.id.et_confirmPassword, "secret77");
        // The click opens a DatePickerDialog, and idling the main looper lets it show before the
        // latest alert dialog is fetched and cast.
        register.findViewById(R.id.et_expiry).performClick();
        shadowOf(register.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months are zero-based, so 2 is March.
        picker.updateDate(2031, 2, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(register.getMainLooper()).idle();
        assertEquals("March 09, 2031", text(register, R.id.et_expiry));

        click(register, R.string.label_register);
        // Registration counts as done once the screen finishes; the account is then proved by
        // logging in straight through the API, with the number sent as "UAE-" plus the typed
        // digits.
        waitUntil(register::isFinishing);
        assertTrue(ApiClient.getClient(ApiService.class).login("UAE-" + number, "secret77", "", "")
                .execute().body().isSuccess());
    }

    @Test
    public void forgotPassword() {
        Activity login = start(LoginActivity.class, new Intent());
        login.findViewById(R.id.tv_forgotPassword).performClick();
        Activity forgot = next();
        assertTrue(forgot instanceof ForgotPasswordActivity);
        type(forgot, R.id.et_userNumber, "1001");
        click(forgot, R.string.btn_submit);
        // Success shows as the screen finishing; an unknown number instead keeps it open with an
        // alert, as forgotPasswordChecksNumber checks.
        waitUntil(forgot::isFinishing);
    }

    @Test
    public void guestSeesNewsRacesFeedsWithoutToken() {
        click(launch(), R.string.btn_guest);
        Activity main = next();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals("News Races Feeds", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " "
                + tabs.getTabAt(2).getText());
        assertEquals(3, tabs.getTabCount());
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals("", MyPreferences.getInstance(main).getToken());
        RecyclerView races = main.findViewById(R.id.rv_race);
        // The race list fills only once the server answers, so the test polls rather than
        // asserting at once.
        waitUntil(() -> races.getAdapter().getItemCount() > 0);
    }

    @Test
    public void privacyLinkOpensBrowser() {
        click(start(LoginActivity.class, new Intent()), R.string.btn_privacy);
        // The tap sends an ACTION_VIEW intent for the browser; Robolectric records it instead of
        // starting anything, and the test reads it back from the application shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://www.racing-club.example/privacy-policy"), intent.getData());
    }

    @Test
    public void maintenanceReplyOpensMaintenanceScreen() throws Exception {
        Activity login = start(LoginActivity.class, new Intent());
        Activity screen;
        // Maintenance is on only for this login attempt and is switched off in finally, so a
        // failing step cannot leave it on for later tests.
        control("maintenance", "on=true");
        try {
            screen = logIn(login, 0, "1001", "pass1234");
        } finally {
            control("maintenance", "on=false");
        }
        assertTrue(screen instanceof MaintanceActivity);
        // The maintenance reply stores no token, even for valid credentials.
        assertEquals("", MyPreferences.getInstance(login).getToken());
    }

    @Test
    public void loginChecksEmptyFields() {
        Activity login = start(LoginActivity.class, new Intent());
        // With both fields empty only the user-number message shows, so the login checks stop at
        // the first failure.
        click(login, R.string.label_login);
        assertEquals("User number cannot be empty", alert());
        // alert() reads only a showing dialog, so this one is closed with its bt_submit button
        // before the next click raises another.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_submit).performClick();

        type(login, R.id.et_userNumber, "1001");
        click(login, R.string.label_login);
        assertEquals("Password cannot be empty", alert());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void registerChecksFields() {
        Activity register = start(RegisterActivity.class, new Intent());
        // The register form marks every empty field with setError in one pass instead of showing
        // an alert; email alone is optional.
        click(register, R.string.label_register);
        for (int field : new int[]{R.id.et_userNumber, R.id.et_identificationId, R.id.et_expiry, R.id.et_phoneNumber,
                R.id.et_password, R.id.et_confirmPassword}) {
            assertEquals("This field cannot be empty", error(register, field));
        }
        assertNull(error(register, R.id.et_email));

        type(register, R.id.et_userNumber, "7777");
        type(register, R.id.et_identificationId, "784-1");
        type(register, R.id.et_expiry, "March 09, 2031");
        type(register, R.id.et_phoneNumber, "0501234567");
        type(register, R.id.et_email, "rider@mail");
        type(register, R.id.et_password, "abc");
        type(register, R.id.et_confirmPassword, "abc");
        click(register, R.string.label_register);
        assertEquals("Invalid email address", error(register, R.id.et_email));
        assertEquals("Password must have at least 6 characters", error(register, R.id.et_password));

        type(register, R.id.et_email, "rider@mail.example");
        type(register, R.id.et_password, "secret77");
        type(register, R.id.et_confirmPassword, "secret78");
        click(register, R.string.label_register);
        assertTrue(error(register, R.id.et_confirmPassword) != null);
        assertNull(ShadowDialog.getLatestDialog()); // no progress: nothing sent
    }

    @Test
    public void forgotPasswordChecksNumber() {
        Activity forgot = start(ForgotPasswordActivity.class, new Intent());
        click(forgot, R.string.btn_submit);
        assertEquals("User number cannot be empty", alert());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_submit).performClick();

        type(forgot, R.id.et_userNumber, "9999");
        click(forgot, R.string.btn_submit);
        // The unknown number passes the local check and is rejected by the server, so the message
        // arrives later and is polled for.
        waitUntil(() -> "User not found".equals(alert()));
        assertFalse(forgot.isFinishing());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        Activity login = start(LoginActivity.class, new Intent());
        type(login, R.id.et_userNumber, "1001");
        type(login, R.id.et_password, "wrong-one");
        click(login, R.string.label_login);
        // The alert carries the server's own message; the screen stays open and no token is kept.
        waitUntil(() -> "Invalid user name or password".equals(alert()));
        assertFalse(login.isFinishing());
        assertEquals("", MyPreferences.getInstance(login).getToken());
    }

    /** On the login screen: picks the country at that index of the list (0 leaves UAE), types, logs in. */
    static Activity logIn(Activity login, int country, String number, String password) {
        // The popup opens by clicking the parent of the flag image iv_country; the row view is
        // built from the adapter because performItemClick needs one, and the index serves as both
        // position and id.
        if (country > 0) {
            ((View) login.findViewById(R.id.iv_country).getParent()).performClick();
            ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.lv_country);
            list.performItemClick(list.getAdapter().getView(country, null, list), country, country);
        }
        type(login, R.id.et_userNumber, number);
        type(login, R.id.et_password, password);
        click(login, R.string.label_login);
        // Returns the screen the login tap started, e.g. MainActivity on success or
        // MaintanceActivity under maintenance.
        return next();
    }

    /**
     * setText replaces the whole text, so retyping a field overwrites it; registerChecksFields
     * relies on this for email and passwords.
     */
    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Clicks the clickable view showing that text, as the user taps it. */
    static void click(Activity screen, int text) {
        // The search starts at the decor view and the first depth-first match wins, so of two
        // clickable views with the same text the earlier one is tapped.
        View view = find(screen.getWindow().getDecorView(), screen.getString(text));
        if (view == null) {
            throw new AssertionError("nothing to click shows " + screen.getString(text));
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // A match must be a TextView (Buttons included), have a click listener and show exactly
        // the text; contentEquals also compares styled text.
        if (view instanceof TextView && view.hasOnClickListeners() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The message of the alert showing now, or null. */
    static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed latest dialog gives null, which keeps waitUntil polling until a new alert is
        // up; only dialogs with the app's tv_message view give a message.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tv_message);
        return message == null ? null : message.getText().toString();
    }

    private static String text(Activity screen, int field) {
        return ((TextView) screen.findViewById(field)).getText().toString();
    }

    private static String error(Activity screen, int field) {
        CharSequence error = ((TextView) screen.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }

    private static String names(List<Settings.KeyValue> values) {
        // List.toString keeps list order, e.g. "[All, Registered]", so the assertions also pin the
        // order.
        return values.stream().map(Settings.KeyValue::getName).collect(Collectors.toList()).toString();
    }

    /** Posts to the backend stand-in's control URL (maintenance, version). */
    static void control(String what, String body) throws Exception {
        // Sends the body, such as "on=true", as a POST to /control/ plus the name, and fails the
        // calling test on any answer other than 200.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://race-service.example/control/" + what)
                .openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.getBytes());
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }
}
