package app.payment;

import android.content.Context;

/**
 * The XMPP connection to the server, configured from the startup response.
 */
public class ResponseCache {

    private static ResponseCache instance;

    private final Context context;

    private ResponseCache(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new ResponseCache(context.getApplicationContext());
    }

    public static ResponseCache getInstance() {
        return instance;
    }
}
