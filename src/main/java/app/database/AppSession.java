package app.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in member's session, kept in the shared preferences "app_session". Values are
 * strings; "saldo" holds the last balance the server sent.
 */
public class AppSession {

    private static AppSession instance;

    private final SharedPreferences prefs;

    private AppSession(Context context) {
        prefs = context.getSharedPreferences("app_session", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new AppSession(context);
    }

    public static AppSession getInstance() {
        return instance;
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getUserId() {
        return getString("user_id");
    }

    /** The member's name and address, as the login answered them. */
    public String getName() {
        return getString("name");
    }

    public String getAddress() {
        return getString("address");
    }

    public String getSaldo() {
        return getString("saldo");
    }

    public String getPin() {
        return getString("pin");
    }

    /** The hash of the PIN kept on this phone, empty when none is kept. */
    public void setPin(String pinHash) {
        putString("pin", pinHash);
    }

    /** Whether the start asks for the fingerprint ("fingerprint" set to "1"). */
    public boolean isFingerprintEnabled() {
        return getString("fingerprint").equals("1");
    }

    public boolean isLoggedIn() {
        return getString("logged_in").equals("1");
    }

    public void setLastActiveTime(long time) {
        prefs.edit().putLong("last_active_time", time).apply();
    }

    /** The last voucher list the server sent; empty when none was cached. */
    public String getVoucherCache() {
        return getString("voucher_cache");
    }

    public void setVoucherCache(String response) {
        putString("voucher_cache", response);
    }

    /** The PDAM regions the server sent; empty when none was cached. */
    public String getPdamData() {
        return getString("pdam_cache");
    }

    public void setPdamData(String response) {
        putString("pdam_cache", response);
    }

    /** The PLN token products the server sent; empty when none was cached. */
    public String getPlnPrepaidProducts() {
        return getString("pln_prepaid_cache");
    }

    public void setPlnPrepaidProducts(String response) {
        putString("pln_prepaid_cache", response);
    }

    /** A server answer cached under a key, e.g. a custom voucher category. */
    public String getCachedData(String key) {
        return getString("cache_" + key);
    }

    public void saveCachedData(String key, String response) {
        putString("cache_" + key, response);
    }
}
