/*
 * The shop side of the backend stand-in (requests under /shop, the action in "cmd"), answering as
 * the shop screens read it: "code" "ok" with the payload in "data", or another code with the
 * message in data.info. It keeps the data file's "shop" (categories, products, settings) and the
 * guests signed in: by a code sent to a phone, by a sign-in service's token (an ID token whose
 * payload names the account), or as an app member with the member's session.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Shop {

    private final BackendServer server;
    private final JSONObject shop;
    private final Map<String, String> phoneCodes = new HashMap<>();
    private final Map<String, JSONObject> guests = new HashMap<>();

    Shop(BackendServer server, JSONObject shop) {
        this.server = server;
        this.shop = shop;
    }

    JSONObject answer(Map<String, String> params) throws JSONException {
        String cmd = params.getOrDefault("cmd", "");
        switch (cmd) {
            case "config": return ok(config());
            case "product": return products(params);
            case "guest_verify": return verify(params);
            case "guest_social": return socialLogin(params);
            default: return fail("Aksi tidak dikenal: " + cmd);
        }
    }

    private JSONObject config() throws JSONException {
        JSONObject config = new JSONObject();
        for (String key : new String[] {"sort", "config", "courier", "payment", "status_trx", "account_type"}) {
            config.put(key, shop.get(key));
        }
        JSONArray categories = new JSONArray();
        JSONArray all = shop.getJSONArray("category");
        for (int i = 0; i < all.length(); i++) {
            JSONObject category = new JSONObject(all.getJSONObject(i).toString());
            categories.put(category.put("count", inCategories(category.getString("id")).size()));
        }
        return config.put("category", categories);
    }

    /** The products of any of the categories (ids joined by commas; "" for all). */
    private List<JSONObject> inCategories(String ids) throws JSONException {
        List<String> names = new ArrayList<>();
        JSONArray categories = shop.getJSONArray("category");
        for (int i = 0; i < categories.length(); i++) {
            for (String id : ids.split(",")) {
                if (id.trim().equals(categories.getJSONObject(i).getString("id"))) names.add(categories.getJSONObject(i).getString("name"));
            }
        }
        List<JSONObject> found = new ArrayList<>();
        JSONArray products = shop.getJSONArray("product");
        for (int i = 0; i < products.length(); i++) {
            JSONArray of = products.getJSONObject(i).getJSONArray("categories");
            for (int j = 0; j < of.length(); j++) {
                if (ids.isEmpty() || names.contains(of.getString(j))) {
                    found.add(products.getJSONObject(i));
                    break;
                }
            }
        }
        return found;
    }

    /**
     * The products of the categories, with the keyword in their name or code, within the price
     * range and of the condition, in the order the sort label names, one page ("page", "per_page").
     */
    private JSONObject products(Map<String, String> params) throws JSONException {
        String keyword = params.getOrDefault("filter_home", "").toLowerCase(Locale.ROOT);
        String condition = params.getOrDefault("filter_kondisi", "");
        double min = number(params.get("filter_min_harga"), 0), max = number(params.get("filter_max_harga"), Double.MAX_VALUE);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject product : inCategories(params.getOrDefault("filter_category", ""))) {
            double price = product.getDouble("harga");
            if ((product.getString("title") + " " + product.getString("kode")).toLowerCase(Locale.ROOT).contains(keyword)
                    && price >= min && price <= max
                    && (condition.isEmpty() || condition.equalsIgnoreCase(product.getString("kondisi")))) {
                found.add(product);
            }
        }
        Comparator<JSONObject> newest = Comparator.comparing(p -> p.optString("date"));
        switch (params.getOrDefault("sort", "")) {
            case "Harga Terendah": found.sort(Comparator.comparingDouble(p -> p.optDouble("harga"))); break;
            case "Harga Tertinggi": found.sort(Comparator.comparingDouble((JSONObject p) -> p.optDouble("harga")).reversed()); break;
            case "Terpopuler": found.sort(Comparator.comparingInt((JSONObject p) -> p.optInt("view_count")).reversed()); break;
            default: found.sort(newest.reversed());
        }
        int page = (int) number(params.get("page"), 1);
        int perPage = (int) number(params.get("per_page"), shop.getJSONObject("config").getInt("per_page"));
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * perPage; i < Math.min(found.size(), page * perPage); i++) items.put(found.get(i));
        return ok(items).put("next_page", found.size() > page * perPage);
    }

    /** With no code, a code is sent to the phone; with one, a right code signs the phone in. */
    private JSONObject verify(Map<String, String> params) throws JSONException {
        String phone = params.getOrDefault("phone", "").trim();
        String code = params.getOrDefault("code", "");
        if (phone.isEmpty()) return fail("No HP harus diisi");
        if (code.isEmpty()) {
            phoneCodes.put(phone, String.format("%06d", new java.util.Random().nextInt(1000000)));
            server.sms(phone, "Kode verifikasi toko " + phoneCodes.get(phone));
            return ok(new JSONObject().put("info", "Kode verifikasi telah dikirim ke " + phone));
        }
        if (!code.equals(phoneCodes.get(phone))) return fail("Kode verifikasi salah");
        phoneCodes.remove(phone);
        return signIn(phone, "", "phone", "Verifikasi berhasil, selamat berbelanja");
    }

    /** An ID token "header.payload.signature": the payload (base64url JSON) names the account. */
    private JSONObject socialLogin(Map<String, String> params) throws JSONException {
        String[] parts = params.getOrDefault("token", "").split("\\.");
        JSONObject account;
        try {
            account = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException | JSONException e) {
            return fail("Token " + params.get("provider") + " tidak valid");
        }
        return signIn(account.getString("email"), account.optString("name"), params.get("provider"),
                "Login berhasil sebagai " + account.getString("email"));
    }

    private JSONObject signIn(String id, String name, String method, String info) throws JSONException {
        String token = UUID.randomUUID().toString();
        guests.put(token, new JSONObject().put("id", id).put("name", name).put("method", method));
        return ok(new JSONObject().put("info", info).put("token_session", token));
    }

    private static double number(String text, double otherwise) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException | NullPointerException e) {
            return otherwise;
        }
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("code", "ok").put("data", data);
    }

    private static JSONObject fail(String info) throws JSONException {
        return new JSONObject().put("code", "error").put("data", new JSONObject().put("info", info));
    }
}
