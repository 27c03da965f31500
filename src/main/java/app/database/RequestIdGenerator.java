package app.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored in the shared preferences "request_id"; init must run before getInstance.
 */
public class RequestIdGenerator {

    private static RequestIdGenerator instance;

    private final SharedPreferences prefs;

    private RequestIdGenerator(Context context) {
        prefs = context.getSharedPreferences("request_id", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new RequestIdGenerator(context);
    }

    public static RequestIdGenerator getInstance() {
        return instance;
    }

    /** The next request id, a number that never repeats on this phone. */
    public synchronized String next() {
        long id = prefs.getLong("last", 0) + 1;
        prefs.edit().putLong("last", id).apply();
        return String.valueOf(id);
    }
}
