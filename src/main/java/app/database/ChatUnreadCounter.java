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

    /** Counts messages that arrived unread under a chat key. */
    public void add(String key, int count) {
        prefs.edit().putInt(key, getUnreadCount(key) + count).apply();
    }

    public int getUnreadCount(String key) {
        return prefs.getInt(key, 0);
    }

    public void markRead(String key) {
        prefs.edit().putInt(key, 0).apply();
    }
}
