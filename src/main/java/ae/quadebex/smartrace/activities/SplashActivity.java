/*
 * Start-up screen that resets static app-wide flags and counters, asks Firebase Messaging for a
 * push token in the background, and after two seconds fetches the server settings. When the
 * settings reply is successful, each filter list gets an "All" entry at the front, and the
 * settings are stored in preferences as Gson JSON. startApplication then routes to LoginActivity
 * or MainActivity depending on whether a stored token exists. It runs after any HTTP reply and
 * after a network failure, so the splash never waits on the settings call.
 */
package ae.quadebex.smartrace.activities;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.api.ApiCallback;
import ae.quadebex.smartrace.api.ApiClient;
import ae.quadebex.smartrace.api.ApiService;
import ae.quadebex.smartrace.api.model.Envelope;
import ae.quadebex.smartrace.api.model.Settings;
import ae.quadebex.smartrace.application.Application;
import ae.quadebex.smartrace.utils.AlertManager;
import ae.quadebex.smartrace.utils.Constants;
import ae.quadebex.smartrace.utils.MyPreferences;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // These are static fields that keep their values for as long as the process lives, so they
        // are cleared on every launch through this screen.
        Constants.isInboxSelected = false;
        Constants.isCamelTabSelected = false;
        MyPreferences.commonMessageCount = 0;
        MyPreferences.commonNotificationMessageCount = 0;
        MyPreferences.commonInboxMessageCount = 0;
        Constants.inboxTabClick = false;
        Constants.isCompleteCreateBenficiary = false;
        MyPreferences.isAccountSelected = false;

        // The token request is not waited on. Routing can happen before the token is stored, and
        // on failure only a warning is logged.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("fcm", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        MyPreferences.getInstance(getApplicationContext()).setGcmId(token);
                    }
                });

        // The no-argument Handler posts to the current thread's looper, here the main thread, so
        // getSettings runs there after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getSettings();
            }
        }, 2000);
    }

    private void getSettings() {
        Call<Envelope<Settings>> call = ApiClient.getClient(ApiService.class).getSettings();
        call.enqueue(new ApiCallback<Envelope<Settings>>(this) {
            @Override
            public void onResponse(Call<Envelope<Settings>> call, Response<Envelope<Settings>> response) {
                super.onResponse(call, response);

                if (response.code() == 200) {
                    Envelope<Settings> envelope = response.body();
                    if (envelope.isSuccess()) {
                        Settings settings = envelope.getData();
                        // Inserts key 0 labelled "All" at index 0 of each filter list, so the
                        // first choice in each list is unfiltered. Each list must be non-null and
                        // allow insertion.
                        settings.getNationality().add(0, new Settings.KeyValue(0, getString(R.string.label_all)));
                        settings.getTrack().add(0, new Settings.KeyValue(0, getString(R.string.label_all)));
                        settings.getAge().add(0, new Settings.KeyValue(0, getString(R.string.label_all)));

                        // The registration filter is built locally rather than taken from the
                        // server: key 0 is "All" and key 1 is "Registered".
                        ArrayList<Settings.KeyValue> registrationList = new ArrayList<>();
                        registrationList.add(new Settings.KeyValue(0, getString(R.string.label_all)));
                        registrationList.add(new Settings.KeyValue(1, getString(R.string.label_registered)));

                        settings.setRegistration(registrationList);

                        // The whole Settings object, including the added "All" entries, is stored
                        // as one JSON string in preferences.
                        Gson gson = new Gson();
                        String jsonString = gson.toJson(settings);
                        MyPreferences.getInstance(SplashActivity.this).setSettings(jsonString);
                    }
                }
                // Outside the status checks, so routing happens for any HTTP code and whether or
                // not the envelope reports success.
                startApplication();
            }

            @Override
            public void onFailure(Call<Envelope<Settings>> call, Throwable t) {
                super.onFailure(call, t);
                startApplication();
            }
        });
    }

    private void startApplication() {
        // dismiss any alert that is still around
        if (AlertManager.alertDialog != null) {
            AlertManager.dismissDialog(this);
        }

        // check if user is already logged in or not
        if (MyPreferences.getInstance(this).getToken().isEmpty()) {
            //user not logged in redirect him to login Activity
            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            // The logged-in flag is set before MainActivity starts, so it is already set when that
            // screen opens.
            Application.setLoggedIn(true);
            //user is already logged in redirect him to main activity
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static dialog reference is cleared as well as dismissed, so a dialog tied to this
        // destroyed activity is not reused later.
        if (AlertManager.alertDialog != null && AlertManager.alertDialog.isShowing()) {
            AlertManager.alertDialog.dismiss();
            AlertManager.alertDialog = null;
        }
    }
}
