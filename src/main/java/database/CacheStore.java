package database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored in the shared preferences "cache_store"; init must run before getInstance.
 */
public class CacheStore {

    private static CacheStore instance;

    private final SharedPreferences prefs;

    private CacheStore(Context context) {
        prefs = context.getSharedPreferences("cache_store", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new CacheStore(context);
    }

    public static CacheStore getInstance() {
        return instance;
    }
}
