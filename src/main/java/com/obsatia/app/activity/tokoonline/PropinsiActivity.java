/*
 * Feeds a SelectableListActivity with provinces. It supplies the request action "ongkir-province"
 * with no extra parameters, the shipping-cost URL, and the label "Provinsi". It also parses the
 * "data" array into LocationItems built from province_id and province. Each successful parse saves
 * the raw array through LocationStorage, and getInitialItems rebuilds the items from that saved
 * copy.
 */
package com.obsatia.app.activity.tokoonline;

import app.address.SelectableListActivity;
import model.LocationItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks a province from the shop server's list ("ongkir-province"); the list is kept for the next
 * time. Returns its id and name.
 */
public class PropinsiActivity extends SelectableListActivity {

    @Override
    protected HashMap<String, String> getRequestParams() {
        return new HashMap<>();
    }

    @Override
    protected String getRequestAction() {
        return "ongkir-province";
    }

    /**
     * Used for both the server answer and the cached copy, so both give the same items; an entry
     * missing either key throws.
     */
    private static ArrayList<LocationItem> items(JSONArray array) throws JSONException {
        ArrayList<LocationItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            items.add(new LocationItem(o.getString("province_id"), o.getString("province")));
        }
        return items;
    }

    @Override
    protected ArrayList<LocationItem> parseItems(JSONObject response) throws JSONException {
        JSONArray array = response.getJSONArray("data");
        LocationStorage.saveProvinces(array.toString());
        return items(array);
    }

    @Override
    protected ArrayList<LocationItem> getInitialItems() {
        try {
            return items(LocationStorage.loadProvinces());
        } catch (JSONException e) {
            return new ArrayList<>();
        }
    }

    @Override
    protected String getItemLabel() {
        return "Provinsi";
    }

    @Override
    protected String getApiUrl() {
        return LocationUrls.provinceUrl();
    }
}
