/*
 * Writes a message to Android's debug log under the tag "AppLogger".
 */
package app.util;

import android.util.Log;

public class AppLogger {

    public static void log(String message) {
        Log.d("AppLogger", message);
    }
}
