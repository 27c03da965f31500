/*
 * Shows a two-column grid of products fetched page by page from the product URL. The keyword or
 * category comes from the intent, and the sort and filter values come from dialogs. A sort or
 * filter choice calls resetPaging, which clears the list, returns to page 1 and raises the search
 * counter. Any reply from a request made before that change is then ignored. Scrolling to the end
 * while idle increments page and calls loadProducts. A failed page is decremented again, so the
 * same page is requested next time.
 */
package com.obsatia.app.activity.tokoonline;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ProductAdapter;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import config.ApiConfig;
import config.AppPreferences;
import com.androidnetworking.error.ANError;
import app.ui.filter.TableFilterDialog;
import app.fragment.FilterFragment;
import app.fragment.SortFragment;
import com.google.gson.Gson;
import model.Product;
import com.androidnetworking.AndroidNetworking;
import request.RequestBuilder;
import helper.ErrorHandler;
import helper.SpacingItemDecoration;
import app.util.MessageUtil;

import id.te.emmcreload.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListBarangBelanjaActivity extends BaseSearchActivity
        implements View.OnClickListener {
    private ProductAdapter productAdapter;
    private View sortButton, filterButton, loadMoreView;
    private GridLayoutManager gridLayoutManager;
    /**
     * All are sent on every request. They start as empty strings and are replaced by intent extras
     * or dialog results.
     */
    private String keyword = "", categoryId = ""
            , sortOrder = "", maxPrice = "", minPrice = "", condition = "";
    /**
     * Pages are 1-based. The counter is advanced before a request is made and stepped back when
     * the request fails.
     */
    private int page = 1;
    /**
     * Read from preferences when the activity object is created.
     */
    private int perPage = AppPreferences.getInstance().getPerPage();
    /**
     * hasNextPage comes from the server's "next_page" value. isLoading stops the scroll listener
     * from starting a second request while one is in flight.
     */
    private boolean hasNextPage = true, isLoading = false;
    /** Raised by each new sort or filter, so that a reply to an earlier one is dropped. */
    private int search;
    @Override
    protected boolean useCustomToolbar() {return false;}
    @Override
    protected boolean hasSearchBar() {return true;}

    /**
     * Applies the chosen sort, then reloads from page 1. The "sort" key defaults to an empty
     * string when absent.
     */
    private void onSortSelected(Bundle bundle) {
        sortOrder = bundle.getString("sort","");
        resetPaging();
        loadProducts();
    }
    /**
     * Replaces all three filter values; any key missing from the bundle becomes an empty string.
     */
    private void onFilterSelected(Bundle bundle) {
        maxPrice = bundle.getString("max_harga","");
        minPrice = bundle.getString("min_harga","");
        condition = bundle.getString("kondisi","");
        resetPaging();
        loadProducts();
    }
    private void onProductClick(Object item, int pos, View view) {
        Product product = (Product) item;
        startActivity(new Intent(context, DetailBarangActivity.class)
                .putExtra("produk", product));
    }
    /**
     * When offline it only shows the no-connection message and leaves page, isLoading and the list
     * unchanged.
     */
    private void loadProducts() {
        if (connectionDetector.isOnline()) {
            isLoading = true;
            // The load-more view is animated in only if it is not already showing, so repeated
            // loads do not replay the slide-in animation.
            if (!loadMoreView.isShown()) {
                loadMoreView.setVisibility(View.VISIBLE);
                loadMoreView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom));
            }
            // Captures the current search counter so each reply can be checked against it.
            final int requestSearch = search;
            AndroidNetworking.post(ApiConfig.getInstance().getProductUrl())
                    .addBodyParameter(new RequestBuilder(this).getParams("product"))
                    .addBodyParameter("filter_category", categoryId)
                    .addBodyParameter("sort", sortOrder)
                    .addBodyParameter("filter_max_harga", maxPrice)
                    .addBodyParameter("filter_min_harga", minPrice)
                    .addBodyParameter("filter_home", keyword)
                    .addBodyParameter("filter_kondisi", condition)
                    .addBodyParameter("page", page + "")
                    .addBodyParameter("per_page", perPage + "")
                    .doNotCacheResponse().build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onError(ANError error) {
                            if (requestSearch != search) return;
                            try {
                                isLoading = false;
                                // The failed page is asked for again on the next scroll to the end.
                                if (page > 1) page--;
                                // Hides the load-more view the same way as a successful reply
                                // does, before reporting the error.
                                if (loadMoreView.isShown()) {
                                    loadMoreView.setVisibility(View.GONE);
                                    loadMoreView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom));
                                }
                                ErrorHandler.handle(context, error);
                            } catch (Exception e) {e.printStackTrace();}
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            if (requestSearch != search) return;
                            try {
                                isLoading = false;
                                if (loadMoreView.isShown()) {
                                    loadMoreView.setVisibility(View.GONE);
                                    loadMoreView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom));
                                }
                                // Read before the code check, so a reply without "next_page"
                                // throws into the catch. That shows an error message, while
                                // isLoading has already been cleared.
                                hasNextPage = response.getBoolean("next_page");
                                if (response.getString("code").equalsIgnoreCase("ok")) {
                                    JSONArray arrayProducts = response.optJSONArray("data");
                                    // A missing or empty "data" array adds nothing but still
                                    // counts as a completed load.
                                    if (arrayProducts != null&&arrayProducts.length()>0) {
                                        ArrayList<Product> products = new ArrayList<>();
                                        Gson gson = new Gson();
                                        for (int i = 0; i < arrayProducts.length(); i++) {
                                            // Each element is re-serialised and mapped by Gson
                                            // onto Product.
                                            Product data = gson.fromJson(arrayProducts.getJSONObject(i).toString(),
                                                    Product.class);
                                            products.add(data);
                                        }
                                        productAdapter.addItems(products);
                                    }
                                } else if (page > 1) page--;
                            } catch (Exception e) {
                                e.printStackTrace();
                                MessageUtil.showMessage(context, "Error menampilkan produk toko online: " + e.getMessage());
                            }
                        }
                    });
        } else MessageUtil.showNoConnection(this);
    }
    /**
     * Clears the items and raises the counter, so responses still in flight for the old query fail
     * the requestSearch check and are dropped.
     */
    private void resetPaging() {
        page = 1;
        hasNextPage = true;
        isLoading = false;
        search++;
        productAdapter.clearItems();
    }

    @Override
    public void onClick(View v) {
        // Both dialogs return their choices through a Bundle to onSortSelected or
        // onFilterSelected.
        if (v == sortButton) {
            TableFilterDialog dialog = new TableFilterDialog.Builder(this)
                    .setApplyText("Terapkan")
                    .setTitle("Urutkan")
                    .setFragment(SortFragment.class,null)
                    .setFilterListener(this::onSortSelected)
                    .build();
            dialog.show(getSupportFragmentManager(), "SORT_DIALOG");
        } else if (v == filterButton) {
            TableFilterDialog dialog = new TableFilterDialog.Builder(this)
                    .setApplyText("Terapkan")
                    .setTitle("Filter")
                    .setFragment(FilterFragment.class,null)
                    .setFilterListener(this::onFilterSelected)
                    .build();
            dialog.show(getSupportFragmentManager(), "FILTER_DIALOG");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_barang_belanja);
        // Reads three values from the intent extras: keyword, category id and category name.
        Bundle bundle = getIntent().getExtras();
        keyword = bundle.getString("keyword", "");
        categoryId = bundle.getString("category_id", "");
        String categoryName = bundle.getString("category_name", "");
        // A keyword takes priority for the title. The category name is used only when there is no
        // keyword and a category id is set. With neither, the title is left unchanged.
        if (!TextUtils.isEmpty(keyword)) {
            categoryName = keyword;
            setTitle(categoryName);
        } else if (!TextUtils.isEmpty(categoryId)) setTitle(categoryName);
        productAdapter = new ProductAdapter(this);
        productAdapter.setItemClickListener(this::onProductClick);
        loadMoreView = findViewById(R.id.layout_load_more);
        RelativeLayout.LayoutParams gridLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int dp4 = Formatter.dpToPx(4f);
        gridLayoutParams.setMargins(dp4, 0, dp4, 0);
        // Two columns, with 4dp side margins on the list and 4dp item spacing.
        gridLayoutManager = new GridLayoutManager(context, 2);

        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutParams(gridLayoutParams);
        rv.setLayoutManager(gridLayoutManager);
        rv.addItemDecoration(new SpacingItemDecoration(dp4));
        rv.setAdapter(productAdapter);
        // load the next page once the list is scrolled to its end
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The end is reached when first visible plus visible count equals the item count,
                // e.g. 16 + 4 == 20 items.
                int visibleCount = gridLayoutManager.getChildCount();
                int firstVisible = gridLayoutManager.findFirstVisibleItemPosition();
                if (hasNextPage && productAdapter.getItemCount() > 0
                        && (visibleCount + firstVisible == productAdapter.getItemCount()))
                {
                    // Loads only once scrolling has stopped, nothing is in flight and the device
                    // is online, so one fling triggers at most one next page.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !isLoading && connectionDetector.isOnline()) {
                        page++;
                        loadProducts();
                    }
                }
            }
        });
        sortButton = findViewById(R.id.sort);
        filterButton = findViewById(R.id.filter);
        sortButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        // Loads the first page using the intent's keyword and category.
        loadProducts();
    }
}
