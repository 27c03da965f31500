/*
 * Builds the auction category screen from a JSON array of categories stored in app preferences.
 * Categories flagged is_view each get a horizontal preview strip, and the rest go into a vertical
 * list. One product request, filtered by all preview ids joined with commas, fills the strips.
 * Each strip gets the returned items whose category names match its own name, ignoring case. Each
 * strip's AuctionAdapter is kept in productAdapters so that onPause stops its refresh and onResume
 * starts it again. Taps open the category list, the product detail, or the auction creation
 * screen.
 */
package app.fragment;

import model.AuctionItem;
import model.Category;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AuctionAdapter;
import app.adapter.CategoryAdapter;
import app.payment.ui.BaseFragment;
import app.ui.adapter.ClickableRecyclerAdapter;
import app.util.MessageUtil;

import com.obsatia.app.activity.tokoonline.DetailBarangLelangActivity;
import com.obsatia.app.activity.tokoonline.ListBarangLelangActivity;
import com.obsatia.app.activity.tokoonline.PrepareImagesLelangActivity;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import config.ApiConfig;
import config.AppPreferences;

import com.androidnetworking.AndroidNetworking;

import request.RequestBuilder;

import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.androidnetworking.error.ANError;

import helper.ErrorHandler;
import helper.SpacingItemDecoration;

import id.te.emmcreload.R;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LelangCategoryFragment extends BaseFragment {
    // attributes
    private View.OnClickListener previewClickListener;
    private ExtendedFloatingActionButton fab;
    private LinearLayout previewLayout;
    private View progressView;
    // variables
    private ArrayList<AuctionAdapter> productAdapters;

    public LelangCategoryFragment() {
        this.previewClickListener = this::onCategoryClick;
    }

    private void onCategoryClick(View view) {
        Category category = (Category)view.getTag();
        startActivity(new Intent(this.context, ListBarangLelangActivity.class)
                .putExtra("category_name", category.getName())
                .putExtra("category_id", category.getId()));
    }

    /**
     * Used by the vertical CategoryAdapter. It sends the same two extras as onCategoryClick, only
     * in a different order.
     */
    private void onCategoryItemClick(Object item, int position, View view) {
        Category category = (Category)item;
        startActivity(new Intent(this.context, ListBarangLelangActivity.class)
                .putExtra("category_id", category.getId())
                .putExtra("category_name", category.getName()));
    }

    private void onAddLelangClick(View view) {
        startActivity(new Intent(this.context, PrepareImagesLelangActivity.class));
    }

    /**
     * A long press toggles the button between its short and full form. Returning true consumes the
     * press, so no normal click follows.
     */
    private boolean onFabLongClick(View view) {
        if(this.fab.isExtended())
            this.fab.shrink();
        else
            this.fab.extend();

        return true;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected View onCreateContent(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Only inflates the layout. All views are looked up and wired in onViewCreated.
        return inflater.inflate(R.layout.fragment_lelang, viewGroup, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Before the product reply arrives the list is null or empty, and this loop is skipped.
        if(this.productAdapters != null && this.productAdapters.size() > 0) {
            for(int i = 0; i < this.productAdapters.size(); i++) {
                this.productAdapters.get(i).stopRefresh();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(this.productAdapters != null && this.productAdapters.size() > 0) {
            for(int i = 0; i < this.productAdapters.size(); i++) {
                // On the first resume the list is usually still null. Adapters created later are
                // started in onResponse if the fragment is resumed by then.
                this.productAdapters.get(i).startRefresh();
            }
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.progressView = view.findViewById(R.id.progress_produk_kategori_view);
        this.previewLayout = view.findViewById(R.id.layout_preview_produk);
        RecyclerView rv = view.findViewById(R.id.kategori_produk);
        rv.setNestedScrollingEnabled(false);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        CategoryAdapter adapter = new CategoryAdapter(context);
        adapter.setItemClickListener(this::onCategoryItemClick);
        rv.setAdapter(adapter);

        this.fab = view.findViewById(R.id.fab);
        this.fab.setOnClickListener(this::onAddLelangClick);
        this.fab.setOnLongClickListener(this::onFabLongClick);
        // The button starts collapsed, and a long press expands it.
        this.fab.shrink();

        try {
            String strCategories = AppPreferences.getInstance().getCategories();
            // Trimming means a saved value made only of whitespace counts as empty, so no parse is
            // attempted.
            strCategories = strCategories.trim();
            if(strCategories.length() > 0) {
                JSONArray arrCategories = new JSONArray(strCategories);
                ArrayList<Category> categories = new ArrayList<>();
                ArrayList<Category> displays = new ArrayList<>();
                for(int i = 0; i < arrCategories.length(); i++) {
                    JSONObject joCategory = arrCategories.getJSONObject(i);
                    // "id", "name" and "is_view" are required, because a missing one throws
                    // JSONException and ends setup. "count" defaults to 0. For example,
                    // {"id":"3","name":"Gadget","is_view":true} becomes Category("3","Gadget",0)
                    // and goes into displays.
                    Category category = new Category(joCategory.getString("id"), joCategory.getString("name"), joCategory.optInt("count", 0));
                    if(joCategory.getBoolean("is_view"))
                        displays.add(category);
                    else
                        categories.add(category);
                }
                // Preview categories do not appear in the vertical list. They show only as strips.
                adapter.setItems(categories);

                if(displays.size() > 0) {
                    // With no connection no strip is inflated and only the message shows. The
                    // vertical list is still filled.
                    if(connectionDetector.isConnected()) {
                        StringBuilder categoryIds = new StringBuilder();
                        for(int i = 0; i < displays.size(); i++) {
                            Category category = displays.get(i);
                            // Every id gets a leading comma. For ids 3 and 7 this builds ",3,7",
                            // and replaceFirst below turns it into "3,7".
                            categoryIds.append(",").append(category.getId());

                            View child = getLayoutInflater().inflate(R.layout.per_preview_produk, this.previewLayout, false);
                            this.previewLayout.addView(child);
                            // The tag sits on the strip's root view so that onResponse can tell
                            // which category each child of previewLayout belongs to.
                            child.setTag(category);

                            TextView tvCategory = child.findViewById(R.id.nama_preview);
                            // The count is passed to formatNumber as a string, and the result is
                            // shown in brackets after the name.
                            tvCategory.setText(category.getName() + " " + "(" + this.utils.formatNumber(category.getCount() + "") + ")");

                            View selengkapnya = child.findViewById(R.id.selengkapnya);
                            selengkapnya.setTag(category);
                            selengkapnya.setOnClickListener(this.previewClickListener);
                        }

                        // replaceFirst removes only the first comma, which is the leading one. The
                        // commas between ids stay.
                        String categoryFilter = categoryIds.toString().replaceFirst(",", "");
                        this.progressView.setVisibility(View.VISIBLE);
                        // One request covers every strip, and the reply is split by category name
                        // on the client.
                        AndroidNetworking.post(ApiConfig.getInstance().getProductUrl())
                                .addBodyParameter(new RequestBuilder(this.context).getParams("product"))
                                .addBodyParameter("filter_category", categoryFilter)
                                .doNotCacheResponse()
                                .build()
                                .getAsJSONObject(new JSONObjectRequestListener() {
                                    @Override
                                    public void onResponse(JSONObject joResponse) {
                                        try {
                                            // The spinner is hidden and the strips are shown
                                            // before the code is checked. With a code other than
                                            // ok, the strips keep their titles but get no
                                            // products.
                                            progressView.setVisibility(View.GONE);
                                            previewLayout.setVisibility(View.VISIBLE);
                                            if (joResponse.getString("code").equalsIgnoreCase("ok")) {
                                                JSONArray arrData = joResponse.optJSONArray("data");
                                                // When data is missing or empty, no adapter is built
                                                // and productAdapters keeps its earlier value.
                                                if (arrData != null && arrData.length() > 0) {
                                                    ArrayList<AuctionItem> items = new ArrayList<>();
                                                    Gson gson = new Gson();
                                                    for (int i = 0; i < arrData.length(); i++) {
                                                        AuctionItem item = gson.fromJson(arrData.getJSONObject(i).toString(), AuctionItem.class);
                                                        items.add(item);
                                                    }

                                                    // One listener is shared by every strip adapter.
                                                    ClickableRecyclerAdapter.OnItemClickListener itemClickListener = this::openDetail;

                                                    // Each successful reply replaces the list, so
                                                    // onPause and onResume reach only the adapters from
                                                    // the latest reply.
                                                    productAdapters = new ArrayList<>();
                                                    // previewLayout children are visited in the order
                                                    // they were added. Each child's tag gives the
                                                    // category its strip is filtered by.
                                                    for (int i = 0; i < previewLayout.getChildCount(); i++) {
                                                        View child = previewLayout.getChildAt(i);
                                                        Category cat = (Category) child.getTag();
                                                        RecyclerView rvProducts = child.findViewById(R.id.list_preview_produk);
                                                        rvProducts.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                                                        rvProducts.addItemDecoration(new SpacingItemDecoration(utils.dpToPx(8.0F)));
                                                        AuctionAdapter productsAdapter = new AuctionAdapter(context);
                                                        productsAdapter.setItemWidthRatio(0.4);
                                                        productsAdapter.setItemClickListener(itemClickListener);
                                                        ArrayList<AuctionItem> filteredProducts = new ArrayList<>();
                                                        // An item whose category names match several strips
                                                        // appears in each of them. The break stops it being
                                                        // added twice to one strip when its names repeat
                                                        // that category.
                                                        for (int j = 0; j < items.size(); j++) {
                                                            AuctionItem filteredProduct = items.get(j);
                                                            List<String> filteredCategories = filteredProduct.getCategoryNames();
                                                            for (int k = 0; k < filteredCategories.size(); k++) {
                                                                String strCategory = filteredCategories.get(k);
                                                                if (strCategory.equalsIgnoreCase(cat.getName())) {
                                                                    filteredProducts.add(filteredProduct);
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                        productsAdapter.setItems(filteredProducts);
                                                        rvProducts.setAdapter(productsAdapter);
                                                        // Refresh starts here for each new adapter while the
                                                        // screen is shown. onResume starts it otherwise.
                                                        if (isResumed()) productsAdapter.startRefresh();
                                                        productAdapters.add(productsAdapter);
                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            // A JSON error stops the loop, so strips not reached
                                            // yet get no adapter and are not in productAdapters.
                                            e.printStackTrace();
                                            MessageUtil.showMessage(context, "Error menampilkan barang lelang: " + e.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        try {
                                            progressView.setVisibility(View.GONE);
                                            // Any exception thrown while reporting the error is
                                            // only printed.
                                            ErrorHandler.handle(context, error);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // A private method of the anonymous listener, used above as
                                    // the item click listener for every strip.
                                    private void openDetail(Object item, int position, View view) {
                                        startActivity(new Intent(context, DetailBarangLelangActivity.class)
                                                .putExtra("produk", (AuctionItem) item));
                                    }
                                });
                    }
                    else {
                        MessageUtil.showNoConnection(this.context);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MessageUtil.showMessage(this.context, "Error menampilkan kategori barang lelang: " + e.getMessage());
        }
    }
}
