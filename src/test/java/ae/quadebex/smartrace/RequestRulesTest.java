/*
 * Exercises the GET and POST request classes and AlertManager under Robolectric, using a started
 * login screen as the activity they need. Requests report back through a RESTAPICompleted
 * callback, and the alert test relies on AlertManager keeping the most recent dialog in its static
 * alertDialog field.
 */
package ae.quadebex.smartrace;

import ae.quadebex.smartrace.activities.LoginActivity;
import ae.quadebex.smartrace.api.GETRestAPIRequest;
import ae.quadebex.smartrace.api.POSTAPIRequest;
import ae.quadebex.smartrace.api.RESTAPICompleted;
import ae.quadebex.smartrace.utils.AlertManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules under the jobs' plain requests (bank list, beneficiary, inbox, creating a beneficiary) and under the
 * alerts that every job shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest extends AppHost {

    /** A refused call and a call that can't be made are each reported once, as a failure, on the UI thread. */
    @Test
    public void aFailedRequestIsReportedOnceOnTheUiThread() throws Exception {
        Activity screen = start(LoginActivity.class, new Intent());
        // Synchronized so reports can be added safely from whatever thread calls back; each report
        // records whether it arrived on the main looper.
        List<String> reports = Collections.synchronizedList(new ArrayList<>());
        RESTAPICompleted caller = new RESTAPICompleted() {
            public void onGETAPIRequestComplete(Boolean success, String result) {
                reports.add("GET " + success + (Looper.myLooper() == Looper.getMainLooper() ? " on UI" : " off UI"));
            }

            public void onPOSTAPIRequestComplete(Boolean success, String result) {
                reports.add("POST " + success + (Looper.myLooper() == Looper.getMainLooper() ? " on UI" : " off UI"));
            }
        };
        String unknownCall = "https://backend.example/service/api/Registration/noSuchCall"; // answered with 404
        new GETRestAPIRequest(screen, caller, unknownCall).execute("HIGH");
        // Text that isn't a URL can't be requested at all, the second kind of failure besides the
        // unknown path.
        new GETRestAPIRequest(screen, caller, "no address").execute("HIGH");
        new POSTAPIRequest(screen, caller, unknownCall, new JSONObject()).execute("HIGH");
        new POSTAPIRequest(screen, caller, "no address", new JSONObject()).execute("HIGH");
        settle();
        // Sorted because the four calls may finish in any order; the assert demands exactly one
        // false report per request, each on the main looper.
        List<String> sorted = new ArrayList<>(reports);
        Collections.sort(sorted);
        assertEquals(List.of("GET false on UI", "GET false on UI", "POST false on UI", "POST false on UI"), sorted);
    }

    /** A success animation closed early leaves the alert shown after it to the user. */
    @Test
    public void anEarlierAlertsTimerLeavesTheNextAlert() {
        Activity screen = start(LoginActivity.class, new Intent());
        AlertManager.showSuccessAnimation(screen, "Done");
        // The success dialog is closed early; the notice shown next replaces alertDialog, and
        // three idle seconds give any pending timer from the first dialog time to run, yet the
        // notice must still be showing.
        AlertManager.alertDialog.cancel();
        AlertManager.showNotificationAlert(screen, "Registration is closed for this round");
        AlertDialog notice = AlertManager.alertDialog;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(notice.isShowing());
    }
}
