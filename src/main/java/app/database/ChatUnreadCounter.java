package app.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored in the shared preferences "chat_unread"; init must run before getInstance.
 */
public class ChatUnreadCounter {

    private static ChatUnreadCounter instance;

    private final SharedPreferences prefs;

    private ChatUnreadCounter(Context context) {
        prefs = context.getSharedPreferences("chat_unread", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new ChatUnreadCounter(context);
    }

    public static ChatUnreadCounter getInstance() {
        return instance;
    }
}
