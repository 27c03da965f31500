package config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored in the shared preferences "description_template"; init must run before getInstance.
 */
public class DescriptionTemplate {

    private static DescriptionTemplate instance;

    private final SharedPreferences prefs;

    private DescriptionTemplate(Context context) {
        prefs = context.getSharedPreferences("description_template", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new DescriptionTemplate(context);
    }

    public static DescriptionTemplate getInstance() {
        return instance;
    }
}
