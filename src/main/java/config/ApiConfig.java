/*
 * Builds each shop service URL by appending a path segment to the stored base address. The
 * preference is read on every call, so a new setEcommerceUrl value applies to the next URL asked
 * for. Several getters share a path: product for base and product, trx for transaction, detail and
 * cancel, and checkout for checkout and coupon.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The shop server's address (from the startup configuration, "ecommerce_url") and the URL of each
 * of its services. Stored in the shared preferences "api_config"; init must run before
 * getInstance.
 */
public class ApiConfig {

    private static ApiConfig instance;

    private final SharedPreferences prefs;

    private ApiConfig(Context context) {
        prefs = context.getSharedPreferences("api_config", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new ApiConfig(context);
    }

    public static ApiConfig getInstance() {
        return instance;
    }

    public void setEcommerceUrl(String url) {
        prefs.edit().putString("ecommerce_url", url).apply();
    }

    private String url(String path) {
        // A fallback base is used until an address is saved. A saved base ending in "/api" with
        // path "trx" gives a URL ending in "/api/trx".
        return prefs.getString("ecommerce_url", "https://shop.appserver.example/api") + "/" + path;
    }

    public String getApiUrl() {
        return url("config");
    }

    public String getBaseUrl() {
        return url("product");
    }

    public String getProductUrl() {
        return url("product");
    }

    public String getTransactionUrl() {
        return url("trx");
    }

    public String getDetailUrl() {
        return url("trx");
    }

    public String getCancelUrl() {
        return url("trx");
    }

    public String getPaymentUrl() {
        return url("payment");
    }

    public String getCheckoutUrl() {
        return url("checkout");
    }

    public String getCouponUrl() {
        return url("checkout");
    }

    public String getShippingCostUrl() {
        return url("ongkir");
    }

    public String getLoginUrl() {
        return url("guest");
    }
}
