package app.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored in the shared preferences "pending_login"; init must run before getInstance.
 */
public class SessionManager {

    private static SessionManager instance;

    private final SharedPreferences prefs;

    private SessionManager(Context context) {
        prefs = context.getSharedPreferences("pending_login", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SessionManager(context);
    }

    public static SessionManager getInstance() {
        return instance;
    }
}
