/*
 * The shop side of the backend stand-in (requests under /shop, the action in "cmd"), answering as
 * the shop screens read it: "code" "ok" with the payload in "data", or another code with the
 * message in data.info. It keeps the data file's "shop" (categories, products, settings) and the
 * guests signed in: by a code sent to a phone, by a sign-in service's token (an ID token whose
 * payload names the account), or as an app member with the member's session. Shipping costs come
 * from the data's rate table and regions, orders are priced by the data's products and coupons
 * and kept; Google's reverse geocoding is answered from the data's places. Every product is also
 * up for auction until its closing time; the auction report's sale comes from the data.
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
    private final List<JSONObject> orders = new ArrayList<>();
    private final long startedAt = System.currentTimeMillis();

    Shop(BackendServer server, JSONObject shop) throws JSONException {
        this.server = server;
        this.shop = shop;
        // the auction report's sale, shown to every seller ("guest" "*")
        JSONArray sales = shop.getJSONArray("auction_sales");
        for (int i = 0; i < sales.length(); i++) orders.add(sales.getJSONObject(i));
    }

    /** The action in "cmd"; json is the request's JSON body, if it had one. */
    JSONObject answer(Map<String, String> params, JSONObject json) throws JSONException {
        String cmd = params.getOrDefault("cmd", "");
        switch (cmd) {
            case "config": return ok(config());
            case "product": return products(params);
            case "guest_verify": return verify(params);
            case "guest_social": return socialLogin(params);
            case "ongkir-province": return ok(shop.getJSONArray("province"));
            case "ongkir-city": return ok(select("city", "province_id", params.get("province_id")));
            case "ongkir-subdistrict": return ok(select("subdistrict", "city_id", params.get("city_id")));
            case "ongkir_price": return shippingCosts(params);
            case "trx_list": return orders(params);
            case "trx_detail":
            case "trx_cancel":
            case "payment_confirm": return order(cmd, params);
            default: break;
        }
        if (json == null) return fail("Aksi tidak dikenal: " + cmd);
        Order order = new Order(json);
        if (order.failure != null) return fail(order.failure);
        if (cmd.equals("coupon")) {
            if (order.coupon == null) return fail("Maaf voucher tidak valid");
            return ok(new JSONObject().put("coupon_value", order.discount).put("coupon_description", order.coupon.getString("description")));
        }
        if (!cmd.equals("checkout")) return fail("Aksi tidak dikenal: " + cmd);
        JSONObject guest = guest(params);
        if (guest == null) return fail("Silakan login terlebih dahulu");
        if (!json.optString("coupon_code").trim().isEmpty() && order.coupon == null) return fail("Maaf voucher tidak valid");
        return ok(order.place(guest, json));
    }

    /**
     * The guest's orders, newest first, with the status ("filter_status"; "" or "Semua" for all)
     * and the keyword in the invoice or an item's name ("filter_home"), ten a page ("page").
     */
    private JSONObject orders(Map<String, String> params) throws JSONException {
        JSONObject guest = guest(params);
        if (guest == null) return fail("Silakan login terlebih dahulu");
        String status = params.getOrDefault("filter_status", "");
        String keyword = params.getOrDefault("filter_home", "").toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject order = orders.get(i);
            JSONArray items = order.getJSONArray("cart");
            String text = order.getString("invoice");
            for (int j = 0; j < items.length(); j++) text += " " + items.getJSONObject(j).getString("title");
            if (order.getString("guest").equals(guest.getString("id")) && text.toLowerCase(Locale.ROOT).contains(keyword)
                    && (status.isEmpty() || status.equals("Semua") || status.equals(order.getString("status")))) {
                found.add(order);
            }
        }
        int page = (int) number(params.get("page"), 1);
        JSONArray rows = new JSONArray();
        for (int i = (page - 1) * 10; i < Math.min(found.size(), page * 10); i++) {
            JSONObject order = found.get(i);
            JSONObject first = order.getJSONArray("cart").getJSONObject(0);
            rows.put(new JSONObject().put("invoice", order.getString("invoice")).put("status", order.getString("status"))
                    .put("date", order.getString("date")).put("time", order.getString("time")).put("image", first.getString("image"))
                    .put("title", first.getString("title")).put("sub_title", order.getJSONArray("cart").length() + " barang")
                    .put("total_pembayaran", order.getDouble("total_bayar")).put("color", order.getString("color")));
        }
        return ok(rows).put("next_page", found.size() > page * 10);
    }

    /**
     * One of the guest's orders ("invoice"): its detail; its cancellation (with the reason,
     * "catatan") while it waits for payment; or the confirmation of its bank transfer (name, total,
     * bank, date), after which it waits for the shop to check the payment.
     */
    private JSONObject order(String cmd, Map<String, String> params) throws JSONException {
        JSONObject guest = guest(params);
        JSONObject order = null;
        for (JSONObject o : orders) {
            if (guest != null && o.getString("invoice").equals(params.get("invoice"))
                    && (o.getString("guest").equals(guest.getString("id")) || o.getString("guest").equals("*"))) order = o;
        }
        if (order == null) return fail("Transaksi tidak ditemukan");
        boolean waiting = order.getString("status").equals("Menunggu Pembayaran");
        if (cmd.equals("trx_cancel")) {
            // a buyer cancels while the order waits for payment, a seller while the sale is processed
            if (!waiting && !order.getString("status").equals("Diproses")) return fail("Transaksi ini tidak bisa dibatalkan");
            order.put("status", "Dibatalkan").put("color", "#D32F2F").put("alasan_batal", params.getOrDefault("catatan", ""))
                    .put("show_confirm_btn", false).put("show_cancel_btn", false);
            return ok(new JSONObject().put("info", "Transaksi " + order.getString("invoice") + " dibatalkan"));
        }
        if (cmd.equals("payment_confirm")) {
            if (!waiting || !order.getBoolean("show_confirm_btn")) return fail("Transaksi ini tidak menunggu transfer");
            order.put("status", "Menunggu Verifikasi").put("color", "#1565C0").put("show_confirm_btn", false).put("show_cancel_btn", false)
                    .put("konfirmasi", new JSONObject().put("name", params.get("name")).put("total", params.get("total"))
                            .put("method", params.get("method")).put("date", params.get("date")));
            return ok(new JSONObject().put("info", "Konfirmasi pembayaran " + order.getString("invoice") + " diterima, pembayaran Anda segera kami periksa"));
        }
        return ok(order);
    }

    /** The signed-in guest: one the shop signed in, or the app's member by the member's session. */
    private JSONObject guest(Map<String, String> params) throws JSONException {
        String token = params.getOrDefault("token_session", "");
        if (guests.containsKey(token)) return guests.get(token);
        JSONObject member = server.memberOfSession(params.get("user"), token);
        return member == null ? null : new JSONObject().put("id", member.getString("id")).put("name", member.getString("name"));
    }

    /** The entries of the data's list whose key has the value. */
    private JSONArray select(String list, String key, String value) throws JSONException {
        JSONArray found = new JSONArray();
        JSONArray all = shop.getJSONArray(list);
        for (int i = 0; i < all.length(); i++) {
            if (String.valueOf(all.getJSONObject(i).opt(key)).equals(value)) found.put(all.getJSONObject(i));
        }
        return found;
    }

    private JSONObject find(String list, String key, String value) throws JSONException {
        JSONArray found = select(list, key, value);
        return found.length() == 0 ? null : found.getJSONObject(0);
    }

    /**
     * The rate table's cost of sending from the shop's city to the district's city: its rate per
     * kilogram times the weight in whole kilograms (at least one).
     */
    private double cost(JSONObject service, String subdistrictId, int grams) throws JSONException {
        JSONObject district = find("subdistrict", "subdistrict_id", subdistrictId);
        JSONObject perKg = service.getJSONObject("per_kg");
        if (district == null || !perKg.has(district.getString("city_id"))) return -1;
        return perKg.getDouble(district.getString("city_id")) * Math.max(1, (int) Math.ceil(grams / 1000.0));
    }

    /** The services of the asked couriers ("courier", codes joined by commas) that reach the district. */
    private JSONObject shippingCosts(Map<String, String> params) throws JSONException {
        List<String> asked = java.util.Arrays.asList(params.getOrDefault("courier", "").split(","));
        int grams = (int) number(params.get("weight"), 0);
        JSONArray couriers = new JSONArray();
        JSONArray rates = shop.getJSONArray("rates");
        for (int i = 0; i < rates.length(); i++) {
            JSONObject rate = rates.getJSONObject(i);
            if (!asked.contains(rate.getString("code"))) continue;
            JSONArray costs = new JSONArray();
            JSONArray services = rate.getJSONArray("services");
            for (int j = 0; j < services.length(); j++) {
                JSONObject service = services.getJSONObject(j);
                double cost = cost(service, params.get("subdistrict_id"), grams);
                if (cost < 0) continue;
                costs.put(new JSONObject().put("service", service.getString("service")).put("description", service.getString("description"))
                        .put("cost", new JSONArray().put(new JSONObject().put("value", cost).put("etd", service.getString("etd")).put("note", ""))));
            }
            if (costs.length() > 0) couriers.put(new JSONObject().put("code", rate.getString("code")).put("name", rate.getString("name")).put("costs", costs));
        }
        return ok(new JSONObject().put("courier", couriers));
    }

    /** Google's reverse geocoding, answered from the data's places: the one nearest to "latlng". */
    JSONObject geocode(Map<String, String> params) throws JSONException {
        String[] at = params.getOrDefault("latlng", "").split(",");
        JSONObject nearest = null;
        double best = Double.MAX_VALUE;
        JSONArray places = shop.getJSONArray("places");
        for (int i = 0; i < places.length() && at.length == 2; i++) {
            JSONObject place = places.getJSONObject(i);
            // Two parts that are not numbers count as 0 here, so they still get the place nearest
            // to 0,0, where Google answers such a request with INVALID_REQUEST.
            double d = Math.hypot(place.getDouble("lat") - number(at[0], 0), place.getDouble("lng") - number(at[1], 0));
            if (d < best) {
                best = d;
                nearest = place;
            }
        }
        if (nearest == null) return new JSONObject().put("status", "INVALID_REQUEST").put("results", new JSONArray());
        JSONObject postal = new JSONObject().put("long_name", nearest.getString("postal_code")).put("types", new JSONArray().put("postal_code"));
        // Google answers with several results, each with many address components, a geometry, a
        // place_id and types. This stub answers with one result whose only component is the postal
        // code.
        return new JSONObject().put("status", "OK").put("results", new JSONArray().put(new JSONObject()
                .put("formatted_address", nearest.getString("address")).put("address_components", new JSONArray().put(postal))));
    }

    /**
     * An order as the shop computes it from the request's cart and courier, by its own prices,
     * weights and rates: a variation's price, else the wholesale price for the quantity, else the
     * product's price; the coupon's discount on the items or the shipping.
     */
    private final class Order {
        final JSONArray items = new JSONArray();
        double subtotal, shipping, discount;
        int grams;
        String failure, shippingInfo = "";
        JSONObject coupon;

        Order(JSONObject request) throws JSONException {
            JSONArray cart = request.optJSONArray("cart");
            for (int i = 0; cart != null && i < cart.length(); i++) {
                JSONObject line = cart.getJSONObject(i);
                JSONObject product = find("product", "id", line.getString("id"));
                if (product == null) {
                    failure = "Barang tidak ditemukan: " + line.optString("title");
                    return;
                }
                int qty = line.getInt("qty");
                double price = unitPrice(product, qty, line.optJSONArray("variasi"));
                subtotal += price * qty;
                grams += product.getInt("berat") * qty;
                items.put(new JSONObject().put("qty", qty).put("title", product.getString("title")).put("sub_total", price * qty)
                        .put("catatan", line.optString("catatan")).put("image", product.getJSONArray("thumbnail").getString(0)));
            }
            JSONObject courier = request.optJSONObject(request.has("courier") ? "courier" : "ongkir");
            if (courier != null) {
                JSONObject rate = find("rates", "code", courier.optString("code"));
                JSONArray services = rate == null ? new JSONArray() : rate.getJSONArray("services");
                for (int i = 0; i < services.length(); i++) {
                    if (services.getJSONObject(i).getString("service").equals(courier.optString("service"))) {
                        shipping = cost(services.getJSONObject(i), courier.optString("subdistrict_id"), grams);
                        shippingInfo = rate.getString("name") + " " + courier.optString("service") + " (" + grams + " gr)";
                    }
                }
                if (shipping < 0 || shippingInfo.isEmpty()) failure = "Kurir tidak melayani alamat ini";
            }
            coupon = find("coupons", "code", request.optString("coupon_code").trim().toUpperCase(Locale.ROOT));
            if (coupon != null && subtotal < coupon.getDouble("min_order")) coupon = null;
            if (coupon != null) {
                discount = Math.min(coupon.getDouble("max"), coupon.optBoolean("shipping") ? shipping : subtotal * coupon.optDouble("percent", 0) / 100);
            }
        }

        private double unitPrice(JSONObject product, int qty, JSONArray variations) throws JSONException {
            JSONObject offered = product.optJSONObject("variasi");
            for (int i = 0; variations != null && offered != null && i < variations.length(); i++) {
                JSONObject chosen = variations.getJSONObject(i);
                JSONArray options = offered.optJSONArray(chosen.getString("nama").equals("warna") ? "warna" : "size");
                for (int j = 0; options != null && j < options.length(); j++) {
                    String name = options.getJSONObject(j).getString("nama").split("/")[0];
                    String price = options.getJSONObject(j).optString("harga");
                    if (name.equals(chosen.getString("isi")) && !price.isEmpty()) return Double.parseDouble(price);
                }
            }
            JSONArray tiers = product.optJSONArray("harga_grosir");
            for (int i = 0; tiers != null && i < tiers.length(); i++) {
                JSONObject tier = tiers.getJSONObject(i);
                if (tier.getInt("min") <= qty && qty <= tier.getInt("max")) return tier.getDouble("price");
            }
            return product.getDouble("harga");
        }

        /** Stores the order of the guest and answers its detail. */
        JSONObject place(JSONObject guest, JSONObject request) throws JSONException {
            JSONObject to = request.getJSONObject("alamat_pengiriman");
            JSONObject district = find("subdistrict", "subdistrict_id", to.optString("id_kecamatan"));
            JSONObject city = find("city", "city_id", to.optString("id_kota"));
            JSONObject province = find("province", "province_id", to.optString("id_propinsi"));
            String method = request.getString("metode_pembayaran");
            JSONObject payment = find("payment", "type", method);
            if (payment == null) throw new JSONException("metode_pembayaran");
            java.util.Date now = new java.util.Date();
            String invoice = new java.text.SimpleDateFormat("yyMMdd").format(now) + "-" + String.format("%04d", orders.size() + 1);
            double unique = method.equals("transfer") ? 100 + new java.util.Random().nextInt(900) : 0;
            StringBuilder accounts = new StringBuilder();
            JSONArray banks = payment.optJSONArray("account");
            for (int i = 0; banks != null && i < banks.length(); i++) {
                JSONObject bank = banks.getJSONObject(i);
                accounts.append(i == 0 ? "" : ", ").append(bank.getString("bank")).append(" ").append(bank.getString("nomor"))
                        .append(" a.n. ").append(bank.getString("atas_nama"));
            }
            JSONObject order = new JSONObject().put("guest", guest.getString("id")).put("invoice", invoice)
                    .put("name", request.optString("nama_pemesan")).put("date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(now))
                    .put("time", new java.text.SimpleDateFormat("HH:mm").format(now))
                    .put("batas_pembayaran", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(now.getTime() + 86400000L)))
                    .put("total_belanja", subtotal).put("ongkir_cost", shipping).put("coupon_value", discount).put("kode_unik", unique)
                    .put("total_bayar", subtotal + shipping - discount + unique).put("catatan", request.optString("catatan_tambahan"))
                    .put("Instruksi_pembayaran", banks == null ? "Bayar tunai kepada kurir saat barang diterima." : "Silakan transfer tepat sejumlah total pembayaran ke:")
                    .put("info_pembayaran", accounts.toString())
                    .put("berita_pembayaran", banks == null ? "" : "Tulis nomor invoice " + invoice + " pada berita transfer")
                    .put("nama_penerima", to.optString("nama_penerima"))
                    .put("alamat_penerima", to.optString("alamat") + (district == null ? "" : ", " + district.getString("subdistrict_name"))
                            + (city == null ? "" : ", " + city.getString("type") + " " + city.getString("city_name"))
                            + (province == null ? "" : ", " + province.getString("province")) + " " + to.optString("kodepos"))
                    .put("hp_penerima", to.optString("telp_penerima")).put("ongkir_info", shippingInfo)
                    .put("status", "Menunggu Pembayaran").put("color", "#F57C00").put("metode_pembayaran", method).put("cart", items)
                    .put("show_confirm_btn", banks != null).put("show_cancel_btn", true);
            orders.add(order);
            return order;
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
        String ids = params.getOrDefault("filter_category", "");
        if (!params.containsKey("page") && ids.contains(",")) {
            // the preview strips: one request names their categories and no page; each gets a page
            List<JSONObject> strips = new ArrayList<>();
            for (String id : ids.split(",")) {
                List<JSONObject> of = inCategories(id);
                found.stream().filter(of::contains).filter(p -> !strips.contains(p)).limit(perPage).forEach(strips::add);
            }
            found = strips;
            perPage = Math.max(1, found.size());
        }
        JSONArray items = new JSONArray();
        // each product is also up for auction, closing its "end_hours" after the server started
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        for (int i = (page - 1) * perPage; i < Math.min(found.size(), page * perPage); i++) {
            JSONObject product = new JSONObject(found.get(i).toString());
            items.put(product.put("end_time", format.format(new java.util.Date(startedAt + product.getLong("end_hours") * 3600000L))));
        }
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
