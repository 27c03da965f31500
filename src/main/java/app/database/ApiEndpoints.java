package app.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The top-up server's address and the URL of each of its services. The address comes from the
 * startup configuration; until then the default host is used.
 */
public class ApiEndpoints {

    static final String DEFAULT_SERVER_URL = "https://api.appserver.example/ppob";

    private static ApiEndpoints instance;

    private final SharedPreferences prefs;

    private ApiEndpoints(Context context) {
        prefs = context.getSharedPreferences("api_endpoints", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new ApiEndpoints(context);
    }

    public static ApiEndpoints getInstance() {
        return instance;
    }

    public void setServerUrl(String url) {
        prefs.edit().putString("server_url", url).apply();
    }

    /** Whether the server encrypts its answers, with the key and iv that getKey and getIv read. */
    public void setServerEncrypted(boolean encrypted) {
        prefs.edit().putBoolean("server_encrypt", encrypted).apply();
    }

    private String url(String path) {
        return prefs.getString("server_url", DEFAULT_SERVER_URL) + "/" + path;
    }

    /** Key of the response encryption, empty while the server sends plain JSON. */
    public String getKey() {
        return prefs.getString("server_key", "");
    }

    public String getIv() {
        return prefs.getString("server_iv", "");
    }

    public String getChatUrl() {
        return url("chat");
    }

    public String getPaymentUrl() {
        return url("payment");
    }

    public String getLoginUrl() {
        return url("login");
    }

    public String getVoucherUrl() {
        return url("voucher");
    }

    public String getCouponCheckUrl() {
        return url("coupon");
    }

    public String getCouponApplyUrl() {
        return url("coupon");
    }

    public String getBillCheckUrl() {
        return url("bill");
    }

    public String getBillPayUrl() {
        return url("bill");
    }

    public String getPlnPrepaidProductUrl() {
        return url("pln");
    }

    public String getPlnPrepaidCheckUrl() {
        return url("pln");
    }

    public String getPdamUrl() {
        return url("pdam");
    }

    public String getCheckMemberUrl() {
        return url("member");
    }

    public String getDownlineUrl() {
        return url("member");
    }

    public String getBonusUrl() {
        return url("member");
    }

    public String getPriceUrl() {
        return url("price");
    }

    public String getHistoryUrl() {
        return url("history");
    }

    public String getInfoUrl() {
        return url("info");
    }

    public String getLoginInfoUrl() {
        return url("login");
    }

    public String getRegisterUrl() {
        return url("login");
    }

    public String getStrukUrl() {
        return url("struk");
    }
}
