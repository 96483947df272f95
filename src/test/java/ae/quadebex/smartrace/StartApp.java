/*
 * Launches the app once under Robolectric for a person to watch: main hands this class to JUnit,
 * whose run of startTheApp launches the app and prints the screen that opened, the counts of
 * stored settings and the screen's text.
 */
package ae.quadebex.smartrace;

import ae.quadebex.smartrace.api.model.Settings;
import ae.quadebex.smartrace.utils.MyPreferences;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, the Android host here: launches SplashActivity, lets the splash route, and
 * prints which screen opened and what it shows. Not a test: the README's start command runs its main.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppHost {

    public static void main(String[] args) {
        // Failures print as stack traces and become exit code 1, so the start command fails
        // whenever the launch does.
        Result result = new JUnitCore().run(StartApp.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void startTheApp() {
        Activity screen = launch();
        Settings settings = MyPreferences.getInstance(screen).getSettings();
        System.out.println("Screen opened: " + screen.getClass().getSimpleName());
        // Settings print as none when nothing has been stored.
        System.out.println("Settings stored: " + (settings == null ? "none"
                : settings.getTrack().size() + " tracks, " + settings.getAge().size() + " ages, "
                + settings.getNationality().size() + " nationalities (with \"All\")"));
        System.out.println("It shows:\n" + shown(screen));
    }
}
