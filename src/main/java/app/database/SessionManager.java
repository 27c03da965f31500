package app.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A login that waits for its verification code: the user, password, "remember me" and the code's
 * settings the server sent ("sms_token"). Stored in the shared preferences "pending_login"; init
 * must run before getInstance.
 */
public class SessionManager {

    private static SessionManager instance;

    private final SharedPreferences prefs;

    private SessionManager(Context context) {
        prefs = context.getSharedPreferences("pending_login", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SessionManager(context);
    }

    public static SessionManager getInstance() {
        return instance;
    }

    public void setPendingLogin(String user, String password, boolean rememberMe) {
        prefs.edit().putString("user", user).putString("password", password).putBoolean("remember_me", rememberMe).apply();
    }

    public boolean hasPendingLogin() {
        return !getUser().isEmpty();
    }

    public String getUser() {
        return prefs.getString("user", "");
    }

    public String getPassword() {
        return prefs.getString("password", "");
    }

    public boolean isRememberMe() {
        return prefs.getBoolean("remember_me", false);
    }

    public void setSmsToken(String smsToken) {
        prefs.edit().putString("sms_token", smsToken).apply();
    }

    public String getSmsToken() {
        return prefs.getString("sms_token", "");
    }

    /** A login waits for its code. */
    public boolean needsVerification() {
        return hasPendingLogin() && !getSmsToken().isEmpty();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
