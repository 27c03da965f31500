/*
 * Lets the user pick a PDAM region from a searchable list and returns the region's name and code
 * to the caller as the activity result. The list comes from JSON cached in the session when that
 * text is non-empty. Otherwise it is fetched from the server when a connection exists, and a
 * successful response is cached for later visits. Parsed items go into pdamItems, which acts as
 * the master list. Each search refills the adapter either from that master list or from
 * filteredItems, the subset whose names contain the query.
 */
package com.obsatia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.payment.ApiClient;
import app.payment.RequestParamsBuilder;
import app.ui.adapter.ItemListAdapter;
import app.util.MessageUtil;

import helper.ErrorHandler;
import helper.SpacingItemDecoration;

import id.te.emmcreload.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.PdamItem;

public class WilayahPDAMActivity extends BaseActivity {

    private ItemListAdapter adapter;
    /**
     * Master list; it is never filtered, only appended to by parsePdamList.
     */
    private ArrayList<PdamItem> pdamItems = new ArrayList<PdamItem>();
    /**
     * Reused buffer that filterPdam clears and refills on each query.
     */
    private ArrayList<PdamItem> filteredItems = new ArrayList<PdamItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Wilayah PDAM");
        setContentView(R.layout.recycler_view_only);

        adapter = new ItemListAdapter(this);
        adapter.setItemClickListener((obj, position, view) -> onItemSelected(obj, position, view));

        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new SpacingItemDecoration(utils.dpToPx(8.0F)));
        rv.setAdapter(adapter);

        // Gunakan data tersimpan bila ada, jika tidak ambil dari server
        String jsonData = session.getPdamData();
        // Requires getPdamData to return non-null text; an empty string means nothing is cached.
        if (jsonData.length() > 0) {
            try {
                JSONObject content = new JSONObject(jsonData);
                parsePdamList(content);
            } catch (JSONException e) {
                e.printStackTrace();
                MessageUtil.showMessage(this, e.getMessage());
            }
        } else if (connectionDetector.isConnected()) {
            showDefaultProgress();
            ApiClient apiClient = new ApiClient();
            RequestParamsBuilder paramsBuilder = new RequestParamsBuilder(this);
            // The request parameters are built for the "pdam_product" request type.
            apiClient.postAsync(this, apiEndpoints.getPdamUrl(), paramsBuilder.buildParams("pdam_product"), new ApiClient.ResponseCallback() {
                @Override
                public void onResponse( JSONObject response) {
                    try {
                        // Dismissed before parsing, so the dialog closes even if reading the
                        // response throws.
                        dismissProgress();

                        int errorCode = response.getInt("error_code");
                        // An error_code of 0 means success. The whole response is cached so the
                        // next visit skips the network, and any other code goes to ErrorHandler.
                        if (errorCode == 0) {
                            session.setPdamData(response.toString());
                            parsePdamList(response);
                        } else {
                            ErrorHandler.handle(context, response);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageUtil.showMessage(context, e.getMessage());
                    }
                }

                @Override
                public void onError( String message) {
                    dismissProgress();
                    MessageUtil.showMessage(context, message);
                }
            });
        } else {
            // Offline with no cache: a message is shown and the list stays empty.
            MessageUtil.showNoConnection(this);
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cari_lokasi, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);

        SearchView searchView = (SearchView) menuItem.getActionView();
        searchView.setQueryHint("Cari Wilayah PDAM");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                filterPdam(s);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                filterPdam(s);
                return true;
            }
        });

        // Opens the search field straight away and requests focus, ready for typing.
        menuItem.expandActionView();
        searchView.setIconifiedByDefault(true);
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();

        return true;
    }

    private void onItemSelected(Object item, int position, View view) {
        // The adapter must hold only PdamItem objects, or this cast throws.
        PdamItem pdam = (PdamItem) item;
        Intent data = new Intent();
        data.putExtra("pdam_name", pdam.getName());
        data.putExtra("pdam_code", pdam.getCode());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Appends to pdamItems without clearing it. A missing or empty "result" array changes nothing.
     * An entry lacking pdam_name or pdam_code throws JSONException; earlier entries are then
     * already in pdamItems but have not been pushed to the adapter.
     */
    private void parsePdamList(JSONObject content) throws JSONException {
        JSONArray results = content.optJSONArray("result");
        if (results != null && results.length() > 0) {
            for (int i = 0; i < results.length(); i++) {
                JSONObject obj = results.getJSONObject(i);
                String pdamName = obj.getString("pdam_name");
                String pdamCode = obj.getString("pdam_code");
                // Built with the fixed PDAM icon, the code, the name and an empty fourth value.
                pdamItems.add(new PdamItem(R.drawable.pdam, pdamCode, pdamName, ""));
            }
            adapter.addItems(pdamItems);
        }
    }

    private void filterPdam(String query) {
        // An empty query restores the full list.
        if (query.length() == 0) {
            adapter.clearItems();
            adapter.addItems(pdamItems);
        } else {
            filteredItems.clear();
            for (int i = 0; i < pdamItems.size(); i++) {
                PdamItem item = pdamItems.get(i);
                // Both sides are lowercased and trimmed, so a query of "  Tirta " becomes "tirta"
                // and matches the name "PDAM TIRTA Jaya".
                if (item.getName().toLowerCase().trim().contains(query.toLowerCase().trim()))
                    filteredItems.add(item);
            }

            adapter.clearItems();
            adapter.addItems(filteredItems);
        }
    }
}
