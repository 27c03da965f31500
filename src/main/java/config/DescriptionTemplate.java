package config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The shop's signed-in guest (its session token, id, name, phone, e-mail and how it signed in) and
 * the description template of the guest's auction listings. Stored in the shared preferences
 * "description_template"; init must run before getInstance.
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

    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean isLoggedIn() {
        return !prefs.getString("token_session", "").isEmpty();
    }

    public void setToken(String token) {
        put("token_session", token);
    }

    public String getToken() {
        return prefs.getString("token_session", "");
    }

    public String getId() {
        return prefs.getString("id", "");
    }

    public String getName() {
        return prefs.getString("name", "");
    }

    public void setAccountName(String name) {
        put("name", name);
    }

    public void setAccountEmail(String email) {
        put("id", email);
    }

    public void setPhone(String phone) {
        put("id", phone);
    }

    public void setLoginMethod(String method) {
        put("login_method", method);
    }

    public String getLoginMethod() {
        return prefs.getString("login_method", "");
    }

    /** Signs the app's member in to the shop: the member's id and name, by the app's login. */
    public void copyFrom(app.database.AppSession session) {
        put("id", session.getUserId());
        put("name", session.getString("name"));
        put("token_session", session.getString("token"));
        put("login_method", "app");
    }

    public void logout() {
        String template = getTemplate();
        prefs.edit().clear().apply();
        setTemplate(template);
    }

    /** The description template of new auction listings. */
    public String getTemplate() {
        return prefs.getString("template", "");
    }

    public void setTemplate(String template) {
        put("template", template);
    }
}
