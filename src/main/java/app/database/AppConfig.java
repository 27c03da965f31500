package app.database;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's settings: those the server sends at login (deposit formats and limits, price
 * margins, admin fees) and the printer chosen on this phone. Stored in the shared preferences
 * "app_config"; init must run before getInstance.
 */
public class AppConfig {

    private static AppConfig instance;

    private final SharedPreferences prefs;

    private AppConfig(Context context) {
        prefs = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new AppConfig(context);
    }

    public static AppConfig getInstance() {
        return instance;
    }

    public void setServerConfig(JSONObject config) {
        prefs.edit().putString("server_config", config == null ? "{}" : config.toString()).apply();
    }

    private JSONObject serverConfig() {
        try {
            return new JSONObject(prefs.getString("server_config", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private ArrayList<Double> numbers(String key) {
        ArrayList<Double> list = new ArrayList<>();
        JSONArray array = serverConfig().optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) list.add(array.optDouble(i));
        return list;
    }

    public String getDepositFormat() {
        return serverConfig().optString("deposit_format");
    }

    public String getDepositConfirmFormat() {
        return serverConfig().optString("deposit_confirm_format");
    }

    /** The chat message of a transfer, with {tujuan}, {jumlah} and {pin} to fill in. */
    public String getTransferFormat() {
        return serverConfig().optString("transfer_format");
    }

    public String getDeleteTicketFormat() {
        return serverConfig().optString("delete_ticket_format");
    }

    public int getMinDeposit() {
        return serverConfig().optInt("min_deposit");
    }

    public int getMaxDeposit() {
        return serverConfig().optInt("max_deposit");
    }

    public ArrayList<Double> getDepositNominals() {
        return numbers("deposit_nominal");
    }

    public ArrayList<String> getDepositBanks() {
        ArrayList<String> list = new ArrayList<>();
        JSONArray array = serverConfig().optJSONArray("deposit_bank");
        for (int i = 0; array != null && i < array.length(); i++) list.add(array.optString(i));
        return list;
    }

    public double getMinPriceMargin() {
        return serverConfig().optDouble("min_price_margin", 0);
    }

    public double getMaxPriceMargin() {
        return serverConfig().optDouble("max_price_margin", 0);
    }

    public ArrayList<Double> getAdminFees() {
        return numbers("admin_fee");
    }

    /** The other bills that can be paid, as a JSON array of {product, description}. */
    public String getBillList() {
        JSONArray list = serverConfig().optJSONArray("bill_list");
        return list == null ? "[]" : list.toString();
    }

    /**
     * A category of custom bills of one type: {dest_label, bill_product}. Throws when the server
     * sent no such category.
     */
    public JSONObject getCustomBillList(String type, String category) throws JSONException {
        return serverConfig().getJSONObject(type).getJSONObject(category);
    }

    /** The notices shown before signing in ("login_info"), a JSON array of {id, title, text, date}. */
    public String getNotifications() {
        return prefs.getString("notifications", "");
    }

    public void setNotifications(String json) {
        prefs.edit().putString("notifications", json).apply();
    }

    /** The sign-in settings ("login_info"). */
    private void putLogin(String key, String value) {
        prefs.edit().putString("login_" + key, value).apply();
    }

    private String getLogin(String key) {
        return prefs.getString("login_" + key, "");
    }

    public void setPrivacyUrl(String url) {
        putLogin("privacy_url", url);
    }

    public String getTermsUrl() {
        return getLogin("privacy_url");
    }

    public void setRegisterPhone(String phone) {
        putLogin("register_phone", phone);
    }

    public String getVerificationNumber() {
        return getLogin("register_phone");
    }

    public void setReferralCode(String code) {
        putLogin("referral", code);
    }

    public String getDefaultReferralCode() {
        return getLogin("referral");
    }

    public void setRegisterFormatMsg(String template) {
        putLogin("register_format", template);
    }

    public String getRegisterMessageTemplate() {
        return getLogin("register_format");
    }

    public void setRegisterWa(String text) {
        putLogin("register_wa", text);
    }

    public String getVerificationText() {
        return getLogin("register_wa");
    }

    public void setResetFormatMsg(String template) {
        putLogin("reset_format", template);
    }

    /** The ways a registration code is sent, a JSON array of {key, value, destination, action}. */
    public void setVerificationMethods(JSONArray methods) {
        putLogin("methods", methods == null ? "[]" : methods.toString());
    }

    public JSONArray getVerificationMethods() {
        try {
            return new JSONArray(getLogin("methods").isEmpty() ? "[]" : getLogin("methods"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** The app's logo, served by the server. */
    public String getLogoUrl() {
        return serverConfig().optString("logo_url", prefs.getString("login_logo_url", ""));
    }

    /** The chat tabs, a JSON array of {text, icon, key}. */
    public String getChatTabs() {
        JSONArray tabs = serverConfig().optJSONArray("chat_tabs");
        return tabs == null ? "[]" : tabs.toString();
    }

    /** Seconds between two chat polls. */
    public int getChatInterval() {
        return serverConfig().optInt("chat_interval", 10);
    }

    /** The complaint message, with {trx_id}, {destination}, {trx_date} and {input_user} to fill in. */
    public String getChatTemplate() {
        return serverConfig().optString("chat_template", "{input_user}");
    }

    /** The home screen's menu, a JSON array of {type, label, icon, category, url, embed, ...}. */
    public String getMainMenu() {
        JSONArray menu = serverConfig().optJSONArray("menu_administrasi");
        return menu == null ? "[]" : menu.toString();
    }

    /** The other admin menu, in the same form. */
    public String getSecondaryMenu() {
        JSONArray menu = serverConfig().optJSONArray("menu_administrasi_secondary");
        return menu == null ? "[]" : menu.toString();
    }

    /** The promos of the home slider, a JSON array of {title, description, image_url, date_end, click_url, button_title}. */
    public String getPromos() {
        JSONArray promos = serverConfig().optJSONArray("promo");
        return promos == null ? "[]" : promos.toString();
    }

    /**
     * The home menu's entry of one product of a kind, e.g. ("custom-voucher", "emoney"): its label
     * and its destination's label. Null when the server sent none.
     */
    public JSONObject getProductData(String type, String category) {
        JSONArray products = serverConfig().optJSONArray("menu_administrasi");
        for (int i = 0; products != null && i < products.length(); i++) {
            JSONObject product = products.optJSONObject(i);
            if (type.equalsIgnoreCase(product.optString("type")) && category.equalsIgnoreCase(product.optString("category"))) {
                return product;
            }
        }
        return null;
    }

    public void setPrinter(String name, String address) {
        prefs.edit().putString("printer_name", name).putString("printer_address", address).apply();
    }

    public String getPrinterName() {
        return prefs.getString("printer_name", "");
    }

    public String getPrinterAddress() {
        return prefs.getString("printer_address", "");
    }

    /** Characters per line of the printer's paper. */
    public int getPrinterWidth() {
        return prefs.getInt("printer_width", 32);
    }

    public int getPrinterDensity() {
        return prefs.getInt("printer_density", 8);
    }

    public int getPrinterLineSpacing() {
        return prefs.getInt("printer_line_spacing", 30);
    }
}
