package config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The shop's settings its server sends ("config"): categories, sort and filter options, page size,
 * couriers, payment methods and bank accounts, order statuses, sign-in methods. Stored in the
 * shared preferences "app_preferences"; init must run before getInstance.
 */
public class AppPreferences {

    private static AppPreferences instance;

    private final SharedPreferences prefs;

    private AppPreferences(Context context) {
        prefs = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new AppPreferences(context);
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    private String get(String key) {
        return prefs.getString(key, "[]");
    }

    private void put(String key, String json) {
        prefs.edit().putString(key, json).apply();
    }

    public void setCategories(String json) {
        put("categories", json);
    }

    /** The shop's categories, a JSON array of {id, name, count, is_view}. */
    public String getCategories() {
        return get("categories");
    }

    public void setSortOptions(String json) {
        put("sort", json);
    }

    /** The sort orders (labels), a JSON array. */
    public String getSortOptions() {
        return get("sort");
    }

    public void setPerPage(int perPage) {
        prefs.edit().putInt("per_page", perPage).apply();
    }

    public int getPerPage() {
        return prefs.getInt("per_page", 10);
    }

    public void setCouriers(String json) {
        put("couriers", json);
    }

    /** The couriers, a JSON array of {code, icon, ...}. */
    public String getCourierCodes() {
        return get("couriers");
    }

    public void setPayments(String json) {
        put("payments", json);
    }

    /** The payment methods, a JSON array of {type, name, ...}. */
    public String getPaymentMethods() {
        return get("payments");
    }

    /** The payment methods, each with its bank accounts if a bank transfer ({type, name, account}). */
    public String getBankAccounts() {
        return get("payments");
    }

    public void setTransactionStatuses(String json) {
        put("status_trx", json);
    }

    /** The order statuses the order list filters by. */
    public String getFilterOptions() {
        return get("status_trx");
    }

    public void setAccountTypes(String json) {
        put("account_type", json);
    }

    /** The sign-in methods, a JSON array of {name, key, logo}. */
    public String getLoginMethods() {
        return get("account_type");
    }
}
