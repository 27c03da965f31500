/*
 * Shows a selectable list of cities for the province whose id arrives in the "province_id" intent
 * extra, on top of SelectableListActivity. Items are fetched with the "ongkir-city" action at the
 * city URL. The fetched array is saved through LocationStorage under the province id, and
 * getInitialItems reads that stored copy back.
 */
package com.obsatia.app.activity.tokoonline;

import app.address.SelectableListActivity;
import model.LocationItem;
import app.util.MessageUtil;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KotaActivity extends SelectableListActivity {
    /**
     * Province id from the launching intent; it is used both as the request parameter and as the
     * storage key.
     */
    private String provinceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so it is set if the base class needs params or initial items
        // during its own setup.
        Intent i = getIntent();
        provinceId = i.getStringExtra("province_id");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        HashMap<String, String> param = new HashMap<>();
        param.put("province_id", provinceId);
        return param;
    }

    @Override
    protected String getRequestAction() {
        return "ongkir-city";
    }

    @Override
    protected ArrayList<LocationItem> parseItems(JSONObject response) throws JSONException {
        ArrayList<LocationItem> items = new ArrayList<>();
        JSONArray array = response.getJSONArray("data");
        // save the data to local storage
        LocationStorage.saveCities(provinceId, array.toString());
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            LocationItem item = new LocationItem(o.getString("city_id"), o.getString("type") + " " + o.getString("city_name"));
            items.add(item);
        }
        return items;
    }

    @Override
    protected ArrayList<LocationItem> getInitialItems() {
        ArrayList<LocationItem> items = new ArrayList<>();
        try {
            JSONArray array = LocationStorage.loadCities(provinceId);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                LocationItem item = new LocationItem(o.getString("city_id"), o.getString("type") + " " + o.getString("city_name"));
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MessageUtil.showMessage(this, "Gagal menampilkan data dari storage: " + e.getMessage());
        }
        return items;
    }

    @Override
    protected String getItemLabel() {
        return "Kota / Kabupaten";
    }

    @Override
    protected String getApiUrl() { return LocationUrls.cityUrl(); }
}
