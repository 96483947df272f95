package ae.quadebex.smartrace.application;

import android.content.Context;
import android.provider.Settings;

import com.google.firebase.FirebaseApp;

/**
 * Holds the application context for code without one (background requests, adapters) and the
 * in-memory logged-in flag.
 */
public class Application extends android.app.Application {

    private static Context context;
    private static boolean loggedIn;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        FirebaseApp.initializeApp(this);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Sent as the device id at login and when guests vote.
     */
    public static String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static void setLoggedIn(boolean loggedIn) {
        Application.loggedIn = loggedIn;
    }
}
