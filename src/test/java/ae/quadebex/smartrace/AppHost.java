package ae.quadebex.smartrace;

import ae.quadebex.smartrace.activities.SplashActivity;
import ae.quadebex.smartrace.api.ApiClient;
import ae.quadebex.smartrace.api.ApiService;
import ae.quadebex.smartrace.api.model.User;
import ae.quadebex.smartrace.application.Application;
import ae.quadebex.smartrace.database.DbHelper;
import ae.quadebex.smartrace.utils.AlertManager;
import ae.quadebex.smartrace.utils.MyPreferences;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric, shared by StartApp and the tests: starting screens, letting the main
 * looper run while the backend stand-in answers on other threads, and reading what a screen shows.
 */
public abstract class AppHost {

    /**
     * Robolectric makes a new Application for every test; the app's process-wide singletons and its one alert
     * go with it.
     */
    @After
    public void endProcess() throws Exception {
        settle();
        FirebaseApp.clearInstancesForTest();
        Field instance = DbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AlertManager.alertDialog = null;
    }

    /**
     * Lets the replies still on their way reach this test's screens, so that none lands in the next test: runs the
     * main looper until no Retrofit call nor background request is left, and the last ones' posts (image loads
     * post theirs in batches) have run.
     */
    static void settle() throws Exception {
        Field client = ApiClient.class.getDeclaredField("client");
        client.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) client.get(null)).dispatcher();
        ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10000;
        for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            quiet = calls.runningCallsCount() + requests.getActiveCount() == 0 ? quiet + 1 : 0;
        }
    }

    /** Runs the main looper (and its clock) until the condition holds, for up to 20 seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper's tasks one at a time, without moving its clock, until the condition holds; so the app
     * stands just after the task that made it hold, with what came later (a reply, a layout) still waiting.
     */
    public static void stepUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in time");
            }
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    /** Starts an activity as the system would, through its whole start-up. */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits until the app starts another screen, and starts it. */
    public static Activity next() {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs a user in through the app's own login call and keeps the session as LoginActivity does. */
    public static User logInAs(String userName, String password) throws IOException {
        User user = ApiClient.getClient(ApiService.class).login(userName, password, "test", "").execute().body()
                .getData();
        MyPreferences.getInstance(RuntimeEnvironment.getApplication()).setUser(user);
        Application.setLoggedIn(true);
        return user;
    }

    /** Launches the app from its launcher activity and returns the screen the splash routes to. */
    public static Activity launch() {
        start(SplashActivity.class, new Intent());
        return next();
    }

    /** The texts that a view and its children show, one a line. */
    public static String shown(View view) {
        StringBuilder text = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence shows = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (shows != null && shows.length() > 0) {
                text.append(shows).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    public static String shown(Activity screen) {
        return shown(screen.getWindow().getDecorView());
    }
}
