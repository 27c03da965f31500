package app.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in member's session, kept in the shared preferences "app_session". Values are
 * strings; "saldo" holds the last balance the server sent.
 */
public class AppSession {

    private static AppSession instance;

    private final SharedPreferences prefs;

    private AppSession(Context context) {
        prefs = context.getSharedPreferences("app_session", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new AppSession(context);
    }

    public static AppSession getInstance() {
        return instance;
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getUserId() {
        return getString("user_id");
    }

    public String getSaldo() {
        return getString("saldo");
    }
}
