/*
 * Shows auction items in a two-column grid, fetched one page at a time from the shop server's
 * product service. The items are filtered by the category id or the search keyword taken from the
 * starting intent. onCreate reads the extras, wires up the grid and asks for page 1. The scroll
 * listener then raises page and calls load again each time the last item comes into view, and load
 * posts the request and appends the parsed items to the adapter. page, hasNextPage and loading are
 * shared between the listener and the request callbacks; loading holds back a second request while
 * one is in flight.
 */
package com.obsatia.app.activity.tokoonline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AuctionAdapter;
import app.util.MessageUtil;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.obsatia.app.activity.BaseActivity;

import config.ApiConfig;

import helper.ErrorHandler;
import helper.SpacingItemDecoration;

import id.te.emmcreload.R;

import java.util.ArrayList;
import java.util.Arrays;

import model.AuctionItem;

import org.json.JSONObject;

import request.RequestBuilder;

/**
 * The auction items of a category ("category_id", "category_name") or of a search ("keyword"),
 * page by page; an item opens its detail.
 */
public class ListBarangLelangActivity extends BaseActivity {

    private AuctionAdapter adapter;
    private String categoryId;
    private String keyword;
    /**
     * One-based page number sent as "page". Only the scroll listener raises it, and a failed
     * answer lowers it again, so the same page is asked for on the next scroll to the end.
     */
    private int page = 1;
    /**
     * Starts true so the first scroll to the end can request more. After that, each answer's
     * "next_page" flag replaces it.
     */
    private boolean hasNextPage = true;
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_view_only);
        categoryId = getIntent().getStringExtra("category_id");
        keyword = getIntent().getStringExtra("keyword");
        // A keyword search wins over the category for the title: with keyword "tas" the title is
        // "Cari: tas".
        setTitle(keyword != null ? "Cari: " + keyword : getIntent().getStringExtra("category_name"));
        adapter = new AuctionAdapter(this);
        adapter.setItemClickListener((item, position, view) -> startActivity(
                new Intent(this, DetailBarangLelangActivity.class).putExtra("produk", (AuctionItem) item)));
        RecyclerView list = findViewById(R.id.rv);
        GridLayoutManager layout = new GridLayoutManager(this, 2);
        list.setLayoutManager(layout);
        list.addItemDecoration(new SpacingItemDecoration(utils.dpToPx(8f)));
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Fires when the last adapter position is visible. For example, with 10 items
                // loaded, position 9 coming into view requests page 2.
                if (hasNextPage && !loading && layout.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    page++;
                    load();
                }
            }
        });
        load();
    }

    private void load() {
        // Returns before loading is set, so a later scroll can try again.
        if (!connectionDetector.isConnected()) {
            MessageUtil.showNoConnection(this);
            return;
        }
        loading = true;
        // Both filter parameters are always sent; a missing category or keyword goes as an empty
        // string.
        AndroidNetworking.post(ApiConfig.getInstance().getProductUrl())
                .addBodyParameter(new RequestBuilder(this).getParams("product"))
                .addBodyParameter("filter_category", categoryId == null ? "" : categoryId)
                .addBodyParameter("filter_home", keyword == null ? "" : keyword)
                .addBodyParameter("page", String.valueOf(page))
                .build().getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loading = false;
                        // Read before the code check, and optBoolean gives false when "next_page"
                        // is absent, so a failed answer without the flag stops further paging.
                        hasNextPage = response.optBoolean("next_page");
                        if (!"ok".equals(response.optString("code"))) {
                            if (page > 1) page--; // asked for again on the next scroll to the end
                            MessageUtil.showMessage(context, "Gagal mengambil data barang lelang");
                            return;
                        }
                        AuctionItem[] items = new Gson().fromJson(response.optJSONArray("data").toString(), AuctionItem[].class);
                        // Items are appended rather than replacing the list, so the grid grows
                        // page by page.
                        adapter.addItems(new ArrayList<>(Arrays.asList(items)));
                    }

                    @Override
                    public void onError(ANError error) {
                        loading = false;
                        if (page > 1) page--;
                        ErrorHandler.handle(context, error);
                    }
                });
    }

    /** The countdowns tick while the list is shown, as on LelangCategoryFragment. */
    @Override
    protected void onResume() {
        super.onResume();
        adapter.startRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adapter.stopRefresh();
    }
}
