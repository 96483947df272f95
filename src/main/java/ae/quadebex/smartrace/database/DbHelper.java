package ae.quadebex.smartrace.database;

import ae.quadebex.smartrace.api.model.User;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts logged in on this device, one row per user id, with what the accounts list shows
 * and what switching to an account needs.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "smartrace.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_USERS = "users";

    private static DbHelper instance;

    public static synchronized DbHelper getInstance(Context context) {
        // The application context, so the helper does not keep an activity alive.
        if (instance == null) {
            instance = new DbHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_USERS + " (userId INTEGER PRIMARY KEY, participantId INTEGER,"
                + " token TEXT, participantName TEXT, participantNumber TEXT, userName TEXT,"
                + " userPhotoUrl TEXT, loginStatus INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USERS);
        onCreate(db);
    }

    /**
     * Callers delete the user id first; a second insert for the same id fails and is dropped.
     */
    public void insertUser(User user) {
        ContentValues values = new ContentValues();
        values.put("userId", user.getUserId());
        values.put("participantId", user.getParticipantId());
        values.put("token", user.getToken());
        values.put("participantName", user.getParticipantName());
        values.put("participantNumber", user.getParticipantNumber());
        values.put("userName", user.getUserName());
        values.put("userPhotoUrl", user.getUserPhotoUrl());
        values.put("loginStatus", user.isLoginStatus() ? 1 : 0);
        getWritableDatabase().insert(TABLE_USERS, null, values);
    }

    public void deleteUser(int userId) {
        getWritableDatabase().delete(TABLE_USERS, "userId = ?", new String[]{String.valueOf(userId)});
    }

    public List<User> getAllUsers() {
        List<User> users = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_USERS, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            User user = new User();
            user.setUserId(cursor.getInt(cursor.getColumnIndexOrThrow("userId")));
            user.setParticipantId(cursor.getInt(cursor.getColumnIndexOrThrow("participantId")));
            user.setToken(cursor.getString(cursor.getColumnIndexOrThrow("token")));
            user.setParticipantName(cursor.getString(cursor.getColumnIndexOrThrow("participantName")));
            user.setParticipantNumber(cursor.getString(cursor.getColumnIndexOrThrow("participantNumber")));
            user.setUserName(cursor.getString(cursor.getColumnIndexOrThrow("userName")));
            user.setUserPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow("userPhotoUrl")));
            user.setLoginStatus(cursor.getInt(cursor.getColumnIndexOrThrow("loginStatus")) == 1);
            users.add(user);
        }
        cursor.close();
        return users;
    }
}
