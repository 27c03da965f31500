/*
 * Shows a selectable list of subdistricts (kecamatan) for the city whose id arrives in the
 * "city_id" intent extra, on top of SelectableListActivity. Items are fetched with the
 * "ongkir-subdistrict" action at the subdistrict URL. Each fetched array is stored through
 * LocationStorage under the city id, and getInitialItems reads that stored copy back for the same
 * city.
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

public class KecamatanActivity extends SelectableListActivity {
    /**
     * City id from the launching intent; it is sent as the request parameter and used as the
     * storage key.
     */
    private String cityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the field is already set if the base class asks for
        // request params or initial items during its own setup.
        Intent i = getIntent();
        cityId = i.getStringExtra("city_id");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        HashMap<String, String> param = new HashMap<>();
        param.put("city_id", cityId);
        return param;
    }

    @Override
    protected String getRequestAction() {
        return "ongkir-subdistrict";
    }

    @Override
    protected ArrayList<LocationItem> parseItems(JSONObject response) throws JSONException {
        ArrayList<LocationItem> items = new ArrayList<>();
        JSONArray array = response.getJSONArray("data");
        // save the data to local storage
        LocationStorage.saveSubdistricts(cityId, array.toString());
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            LocationItem item = new LocationItem(o.getString("subdistrict_id"), o.getString("subdistrict_name"));
            items.add(item);
        }
        return items;
    }

    @Override
    protected ArrayList<LocationItem> getInitialItems() {
        ArrayList<LocationItem> items = new ArrayList<>();
        try {
            JSONArray array = LocationStorage.loadSubdistricts(cityId);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                LocationItem item = new LocationItem(o.getString("subdistrict_id"), o.getString("subdistrict_name"));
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
        return "Kecamatan";
    }

    @Override
    protected String getApiUrl() { return LocationUrls.subdistrictUrl(); }
}
