/*
 * Lists the user's downline members, one page at a time, from the downline endpoint, with keyword
 * search and QR-scan search. The page, keyword, hasNextPage, loading and search fields are shared
 * between the search button, the scroll listener and the reply callbacks. A new search resets
 * them, and each reply for the current search appends a page to the adapter. In pick mode a tapped
 * member's id, name and balance are returned to the caller, and the activity then finishes.
 */
package com.obsatia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.payment.ApiClient;
import app.payment.RequestParamsBuilder;

import adapter.DownlineAdapter;

import helper.ErrorHandler;
import helper.SpacingItemDecoration;

import app.util.MessageUtil;

import id.te.emmcreload.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import model.DownlineMember;

public class DownlineActivity extends BaseActivity {
    private EditText keywordInput;
    private DownlineAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Page number sent with the next request. It is raised before a request and lowered again when
     * that request fails.
     */
    private int page = 1;
    private String keyword = "";
    /**
     * loading blocks the scroll listener from asking for another page while one is still in
     * flight. hasNextPage mirrors the server's "next_page" flag.
     */
    private boolean hasNextPage = true, loading = false;
    /** Raised by each new search, so that a reply to an earlier search is dropped. */
    private int search;
    private View loadMoreLayout, searchButton;

    private ActivityResultLauncher<Intent> resultLauncher;

    private void onSearchClicked(View view) {
        if (connectionDetector.isConnected()) {
            // Resets paging and clears the list before loading page 1 for the new keyword, so
            // results from different keywords are never mixed.
            page = 1;
            hasNextPage = true;
            loading = false;
            search++;
            keyword = keywordInput.getText().toString();
            adapter.clearItems();

            // A throwaway View is used when nothing has focus, so the keyboard-hide call still has
            // a view to take a window token from.
            View focusedView = getCurrentFocus();
            if (focusedView == null) {
                focusedView = new View(context);
            }

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }

            loadDownline();
        } else {
            MessageUtil.showNoConnection(context);
        }
    }

    private void onScanQrClicked(View view) {
        resultLauncher.launch(new Intent(context, PindaiKodeQrActivity.class));
    }

    private void loadDownline() {
        if (connectionDetector.isConnected()) {
            loading = true;

            // The footer slides in only if it is not already visible, so a second request does not
            // replay the animation.
            if (!loadMoreLayout.isShown()) {
                loadMoreLayout.setVisibility(View.VISIBLE);
                loadMoreLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom));
            }

            HashMap<String, String> params = new RequestParamsBuilder(this).buildParams("downline");
            params.put("page", "" + page);
            params.put("key_search", keyword);
            final int requestSearch = search;

            new ApiClient().postAsync(this, apiEndpoints.getDownlineUrl(), params, new ApiClient.ResponseCallback() {
                @Override
                public void onResponse(JSONObject response) {
                    // An outdated reply returns before touching loading or page, which the newer
                    // search has already reset.
                    if (requestSearch != search) return;
                    try {
                        loading = false;

                        if (loadMoreLayout.isShown()) {
                            loadMoreLayout.setVisibility(View.GONE);
                            loadMoreLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom));
                        }

                        int errorCode = response.getInt("error_code");
                        if (errorCode == 0) {
                            // Read before the items, so an empty last page still stops further
                            // paging.
                            hasNextPage = response.getBoolean("next_page");

                            JSONArray jsonArray = response.optJSONArray("result");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                ArrayList<DownlineMember> data = new ArrayList<>();

                                for (int i = 0 ; i < jsonArray.length() ; i ++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);

                                    // Any entry missing one of these fields throws, and the catch
                                    // below then shows the message and adds none of the page's
                                    // items.
                                    data.add(new DownlineMember(obj.getString("id_member"), obj.getString("nama"), obj.getString("last_trx"), obj.getDouble("saldo"), obj.getDouble("up_harga"), obj.getInt("status")));
                                }

                                adapter.addItems(data);
                            }
                        } else {
                            // The failed page is asked for again on the next scroll to the end.
                            if (page > 1) page--;
                            ErrorHandler.handle(context, response);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageUtil.showMessage(context, e.getMessage());
                    }
                }

                @Override
                public void onError(String error) {
                    if (requestSearch != search) return;
                    try {
                        loading = false;
                        // A network failure steps the page back too, so the next scroll to the end
                        // asks for the same page again.
                        if (page > 1) page--;

                        if (loadMoreLayout.isShown()) {
                            loadMoreLayout.setVisibility(View.GONE);
                            loadMoreLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom));
                        }

                        MessageUtil.showMessage(context, error);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageUtil.showMessage(context, e.getMessage());
                    }
                }
            });
        } else {
            MessageUtil.showNoConnection(this);
        }
    }

    private void onPickResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            // The scanned member id becomes the keyword, and performClick runs onSearchClicked as
            // if the user had pressed search.
            keywordInput.setText(result.getData().getStringExtra("id_member"));
            keywordInput.setSelection(keywordInput.getText().length());

            searchButton.performClick();
        }
    }

    /**
     * Only registered in pick mode. It returns the member's id, name and balance to the caller and
     * closes the list.
     */
    private void onDownlineItemClicked(Object item, int position, View view) {
        DownlineMember downlineMember = (DownlineMember) item;

        Intent intent = new Intent();
        intent.putExtra("id_member", downlineMember.getIdMember());
        intent.putExtra("nama_member", downlineMember.getName());
        intent.putExtra("saldo_member", downlineMember.getSaldo());

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "pick-downline" extra picks both the title and whether tapping a member returns it.
        final boolean isPickMode = getIntent().getBooleanExtra("pick-downline", false);
        setTitle(isPickMode ? "Pilih Downline" : "Data Downline");

        setContentView(R.layout.activity_downline);

        // Registered in onCreate, because the result launcher must be registered before the
        // activity starts.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPickResult);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        searchButton = findViewById(R.id.btn_cari);
        loadMoreLayout = findViewById(R.id.layout_load_more);
        keywordInput = findViewById(R.id.et_keyword);

        adapter = new DownlineAdapter(this);

        if (isPickMode) {
            adapter.setItemClickListener(this::onDownlineItemClicked);
        }

        layoutManager = new LinearLayoutManager(this);

        RecyclerView recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(utils.dpToPx(8.0F)));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);

                int visibleCount = layoutManager.getChildCount();
                int firstVisible = layoutManager.findFirstVisibleItemPosition();

                // Load the next page once the list has been scrolled to its end
                if (hasNextPage && adapter.getItemCount() > 0) {
                    // The end is reached when the first visible position plus the visible count
                    // equals the item count. For example, with 20 items, 6 visible from position
                    // 14 gives 20, so the next page loads once scrolling stops.
                    if ((visibleCount + firstVisible == adapter.getItemCount()) &&
                            newState == RecyclerView.SCROLL_STATE_IDLE && !loading &&
                            connectionDetector.isConnected()) {
                        page ++;
                        loadDownline();
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        searchButton.setOnClickListener(this::onSearchClicked);
        findViewById(R.id.btn_scan_qr).setOnClickListener(this::onScanQrClicked);

        // Loads page 1 with an empty keyword, so the list starts with no filter applied.
        loadDownline();
    }
}
