package app.address;

import model.LocationItem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsatia.app.activity.BaseActivity;

import app.adapter.LocationAdapter;
import app.util.MessageUtil;

import request.RequestBuilder;

import config.ApiConfig;
import app.database.SessionManager;

import com.androidnetworking.AndroidNetworking;

import helper.ErrorHandler;
import helper.SpacingItemDecoration;

import id.te.emmcreload.R;

import com.androidnetworking.error.ANError;

import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generic base activity for listing selectable items (e.g. Province, City, District).
 * Features:
 * - Displays a list of items via the LocationAdapter
 * - SearchView (ActionBar) to filter items by name as the user types
 * - Tapping an item hides the keyboard and returns the selection result to the calling activity
 * - Uses the initial items when available, otherwise loads the items from the API
 * Subclasses implement:
 * - {@link #getApiUrl()} – API endpoint.
 * - {@link #getItemLabel()} - Label used in the title, search hint and error message.
 * - {@link #getInitialItems()} – Initial items.
 * - {@link #getRequestAction()} / {@link #getRequestParams()} – Request parameters.
 * - {@link #parseItems(JSONObject)} – Parse API response.
 *
 */
public abstract class SelectableListActivity extends BaseActivity {

    // ── Views & adapter ───────────────────────────────────────────────────────────

    /** List adapter. */
    private LocationAdapter adapter;
    /** Session helper. */
    protected SessionManager sessionManager = SessionManager.getInstance();
    /** Config helper. */
    protected ApiConfig apiConfig = ApiConfig.getInstance();

    // ── Data ──────────────────────────────────────────────────────────────────────

    /** Data list. */
    private ArrayList<LocationItem> items = new ArrayList<>();
    /** Filter list. */
    private ArrayList<LocationItem> filteredItems = new ArrayList<>();

    // ── Abstract method ──────────────────────────────────────────────────────────

    /**
     * Generate API URL.
     *
     * @return API URL
     */
    protected abstract String getApiUrl();

    /**
     * The label of the listed items, used in the title, the search hint and the error message.
     *
     * @return item label
     */
    protected abstract String getItemLabel();

    /**
     * Initial data to display without a network request.
     *
     * @return array list of item data, empty if no initial data is available
     */
    protected abstract ArrayList<LocationItem> getInitialItems();

    /**
     * Generate request action.
     *
     * @return action string
     */
    protected abstract String getRequestAction();

    /**
     * Provide a request parameter.
     *
     * @return request parameter
     */
    protected abstract HashMap<String, String> getRequestParams();

    /**
     * Parse response.
     *
     * @param response API response
     * @return parsed items
     * @throws JSONException if the response cannot be parsed
     */
    protected abstract ArrayList<LocationItem> parseItems(JSONObject response) throws JSONException;

    // ── Utility ───────────────────────────────────────────────────────────────────

    /**
     * Called when the user taps an item in the list.
     * Behavior:
     * 1. Put the item's id and name into a result Intent with keys "id" and "nama".
     * 2. Hide the keyboard.
     * 3. setResult(OK) and finish() to return the result to the calling activity.
     *
     * @param item selected item
     * @param pos item positions
     * @param view item view
     */
    private void onItemSelected(Object item, int pos, View view) {
        // The adapter must hand over LocationItem objects, or this cast throws.
        LocationItem location = (LocationItem) item;

        Intent intent = new Intent();
        // The keys "id" and "nama" must match the ones AddressDetailActivity reads.
        intent.putExtra("id", location.getId());
        intent.putExtra("nama", location.getName());

        // Hide keyboard
        View v = getCurrentFocus();
        // When nothing has focus, a fresh view stands in; it has no window token, so hiding the
        // keyboard then does nothing.
        if (v == null) v = new View(context);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        // The result must be set before finish() for the caller to receive it.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Filters the list by the query.
     * - Empty query → show all items
     * - Otherwise → show the items whose name contains the query (case-insensitive)
     *
     * @param query search words from SearchView
     */
    private void filterItems(String query) {
        // The emptiness check is untrimmed, but a spaces-only query trims to "" and still matches
        // every item.
        if (query.length() == 0) {
            adapter.clearItems();
            adapter.setItems(items);
        } else {
            // The same filtered list object is refilled each time and passed to the adapter again.
            filteredItems.clear();
            for (int i = 0; i < items.size(); i++) {
                LocationItem item = items.get(i);
                // Case-insensitive substring match in the default locale, e.g. "jaw" matches "Jawa
                // Barat".
                if (item.getName().toLowerCase().trim().contains(query.toLowerCase().trim()))
                    filteredItems.add(item);
            }
            adapter.clearItems();
            adapter.setItems(filteredItems);
        }
    }

    // ── activity ──────────────────────────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same label also appears in the search hint and the load-failure message.
        setTitle(getItemLabel());
        setContentView(R.layout.recycler_view_only);

        // Initialization adapter
        adapter = new LocationAdapter(this);
        adapter.setItemClickListener(this::onItemSelected);

        // Set RecyclerView: LinearLayout manager + spacing decoration
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new SpacingItemDecoration(utils.dpToPx(8.0F)));
        rv.setAdapter(adapter);

        // Use initial data if available and skip network requests
        ArrayList<LocationItem> cachedItems = getInitialItems();
        // getInitialItems must return a list, not null; a non-empty list skips the network request
        // completely.
        if (cachedItems.size() > 0) {
            items.addAll(cachedItems);
            adapter.setItems(items);

        // No initial data, load directly from the API
        } else if (connectionDetector.isConnected()) {
            showDefaultProgress();

            AndroidNetworking.post(getApiUrl())
                .addBodyParameter(new RequestBuilder(this).getParams(getRequestAction()))
                .addBodyParameter(getRequestParams())
                .doNotCacheResponse().build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        dismissProgress();

                        // "ok" is matched case-insensitively; any other code shows a failure
                        // message naming the item label.
                        if (response.getString("code").equalsIgnoreCase("ok")) {
                            // Parsed items are appended, so items also serves as the unfiltered
                            // source for search.
                            items.addAll(parseItems(response));
                            adapter.setItems(items);
                        } else {
                            MessageUtil.showMessage(context, "Gagal mengambil data " + getItemLabel());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // The message shown comes from the exception and may be null.
                        MessageUtil.showMessage(context, ex.getMessage());
                    }
                }

                @Override
                public void onError(ANError error) {
                    try {
                        dismissProgress();
                        // dismissProgress runs first so the progress indicator never outlives the
                        // request.
                        ErrorHandler.handle(context, error);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        MessageUtil.showMessage(context, ex.getMessage());
                    }
                }
            });
        } else MessageUtil.showNoConnection(this);
    }

    /**
     * Inflate a menu + SearchView.
     * The search query hint "Cari {label}" and the live filter are handled on query text change.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Access SearchView
        getMenuInflater().inflate(R.menu.menu_cari_lokasi, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint("Cari " + getItemLabel());

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit and each keystroke run the same filter, so the list updates live.
                filterItems(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filterItems(newText);
                return true;
            }
        });

        // Expands the search field and requests focus so the user can type as soon as the menu is
        // shown.
        searchItem.expandActionView();
        searchView.setIconifiedByDefault(true);
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();

        return true;
    }
}
