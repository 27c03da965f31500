package database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored in the shared preferences "local_store"; init must run before getInstance.
 */
public class LocalStore {

    private static LocalStore instance;

    private final SharedPreferences prefs;

    private LocalStore(Context context) {
        prefs = context.getSharedPreferences("local_store", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new LocalStore(context);
    }

    public static LocalStore getInstance() {
        return instance;
    }
}
