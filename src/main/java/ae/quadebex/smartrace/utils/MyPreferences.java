/*
 * Keeps the signed-in user's token, participant id and user id, a settings JSON string, a max
 * count and a push registration id in the app's default SharedPreferences, and returns fixed
 * defaults when a value is absent. Each writer opens an editor and commits with apply(), so the
 * disk write is queued while reads in the same process see the new value at once. clear() resets
 * only the three user fields. A few static counters and a flag are kept in memory and are never
 * written to the store.
 */
package ae.quadebex.smartrace.utils;

import ae.quadebex.smartrace.api.model.Settings;
import ae.quadebex.smartrace.api.model.User;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

public class MyPreferences {
    private SharedPreferences prefs;

    /**
     * These are shared process-wide through the class itself, not through any instance, and they
     * start at 0 or false on each process start.
     */
    public static int commonInboxMessageCount = 0;
    public static int commonNotificationMessageCount = 0;
    public static int commonMessageCount = 0;
    public static boolean isAccountSelected = false;

    //========================================
    // PREFS Keys
    //========================================
    private static final String KEY_SETTINGS = "settings";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_MAX_COUNT = "maxCount";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_PARTICIPANT_ID = "participant_id";
    private static final String KEY_GCM_ID = "gcm_id";

    //========================================
    // Constructor
    //========================================
    public MyPreferences(Context context) {
        if (context != null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    /**
     * Builds a fresh wrapper on every call; every wrapper over the same app reads the same default
     * preferences file, so no stored value is lost between them.
     */
    public static MyPreferences getInstance(Context context) {
        return new MyPreferences(context);
    }

    //========================================
    // Business Methods
    //========================================


    public void setUser(User user) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_TOKEN, user.getToken());
        editor.putInt(KEY_PARTICIPANT_ID, user.getParticipantId());
        editor.putInt(KEY_USER_ID, user.getUserId());
        editor.apply();
    }

    public void setSettings(String settings) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(KEY_SETTINGS, settings);
        edit.apply();
    }

    public void setMaxCount(int maxCount) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(KEY_MAX_COUNT, maxCount);
        edit.apply();
    }

    /**
     * Returns 10 until setMaxCount has stored a value.
     */
    public int getMaxCount() {
        return prefs.getInt(KEY_MAX_COUNT, 10);
    }

    /**
     * Reads the text saved by setSettings and parses it with Gson into a new Settings object on
     * each call.
     */
    public Settings getSettings() {
        String settings = prefs.getString(KEY_SETTINGS, "");
        Gson gson = new Gson();
        return gson.fromJson(settings, Settings.class);
    }


    public String getToken() {
        return prefs.getString(KEY_TOKEN, "");
    }

    public int getParticipantId() {
        return prefs.getInt(KEY_PARTICIPANT_ID, 0);
    }

    public void setGcmId(String gcmIdToSend) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_GCM_ID, gcmIdToSend);
        editor.apply();
    }

    public String getGcmId() {
        return prefs.getString(KEY_GCM_ID, "");
    }


    public int getUserId() {
        return prefs.getInt(KEY_USER_ID, 0);
    }

    /**
     * Writes the same values the getters fall back on (empty token, ids of 0), so after clear()
     * the getters act as if setUser never ran; settings, max count and push id stay stored.
     */
    public void clear() {
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(KEY_TOKEN, "");
        editor.putInt(KEY_PARTICIPANT_ID, 0);

        editor.putInt(KEY_USER_ID, 0);

        editor.apply();
    }
}
