package app.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored in the shared preferences "app_config"; init must run before getInstance.
 */
public class AppConfig {

    private static AppConfig instance;

    private final SharedPreferences prefs;

    private AppConfig(Context context) {
        prefs = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new AppConfig(context);
    }

    public static AppConfig getInstance() {
        return instance;
    }
}
