/*
 * Caches the shop server's province, city and district lists as JSON text in the app session. The
 * keys are "provinces", "cities_" plus the province id and "subdistricts_" plus the city id, so
 * each province and city has its own entry. The save methods store the raw text, and the load
 * methods parse it back into an array.
 */
package com.obsatia.app.activity.tokoonline;

import app.database.AppSession;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The provinces, and the cities of each province and the districts of each city, as the shop
 * server last sent them; empty until then.
 */
public class LocationStorage {

    private static JSONArray load(String key) {
        try {
            String json = AppSession.getInstance().getCachedData(key);
            // An empty cached string (nothing saved yet) becomes an empty array, and text that is
            // not a JSON array also yields an empty array through the catch.
            return new JSONArray(json.isEmpty() ? "[]" : json);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public static void saveProvinces(String json) {
        AppSession.getInstance().saveCachedData("provinces", json);
    }

    public static JSONArray loadProvinces() {
        return load("provinces");
    }

    public static void saveCities(String provinceId, String json) {
        AppSession.getInstance().saveCachedData("cities_" + provinceId, json);
    }

    public static JSONArray loadCities(String provinceId) {
        return load("cities_" + provinceId);
    }

    public static void saveSubdistricts(String cityId, String json) {
        AppSession.getInstance().saveCachedData("subdistricts_" + cityId, json);
    }

    public static JSONArray loadSubdistricts(String cityId) {
        return load("subdistricts_" + cityId);
    }
}
