package config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored in the shared preferences "api_config"; init must run before getInstance.
 */
public class ApiConfig {

    private static ApiConfig instance;

    private final SharedPreferences prefs;

    private ApiConfig(Context context) {
        prefs = context.getSharedPreferences("api_config", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new ApiConfig(context);
    }

    public static ApiConfig getInstance() {
        return instance;
    }
}
