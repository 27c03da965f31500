/*
 * Lists shop transactions page by page from the transaction API. It appends each page to the
 * adapter and asks for the next page when the list comes to rest at its last row. The scroll
 * listener, the search button and the reply handlers share page, hasNextPage, isLoading and
 * search. A search resets paging, clears the list and raises search. It then requests page 1 with
 * the keyword and the chosen status. A reply whose captured search number no longer matches is
 * dropped. Page 1 is first requested when the view is created.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import model.TransactionItem;

import app.adapter.TransactionAdapter;
import app.payment.ui.BaseFragment;
import app.util.MessageUtil;

import request.RequestBuilder;

import com.obsatia.app.activity.tokoonline.DetailTransaksiTokoOnlineActivity;

import config.ApiConfig;
import config.AppPreferences;

import com.androidnetworking.AndroidNetworking;

import helper.ErrorHandler;
import helper.SpacingItemDecoration;

import id.te.emmcreload.R;

import com.androidnetworking.error.ANError;

import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionListFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayoutManager layoutManager;
    private TransactionAdapter invoiceAdapter;
    private View loadMoreLayout, searchButton;
    private Spinner filterSpinner;
    private EditText keywordInput;
    /**
     * Counts from 1. The scroll listener raises it before a request, and a failed or rejected
     * reply lowers it again.
     */
    private int page = 1;
    /**
     * hasNextPage comes from "next_page" in each ok reply. isLoading stops the scroll listener
     * from sending a second request while one is in flight.
     */
    private boolean hasNextPage = true, isLoading = false;
    /**
     * Sent as filter_status and filter_home. Both stay empty until the first search.
     */
    private String filterStatus = "", filterHome = "";
    /** Raised by each new search, so that a reply to an earlier search is dropped. */
    private int search;

    private void onInvoiceClick(Object item, int position, View view) {
        TransactionItem invoice = (TransactionItem) item;
        startActivity(new Intent(context, DetailTransaksiTokoOnlineActivity.class)
                .putExtra("invoice", invoice.getInvoice()));
    }

    private void loadInvoices() {
        if (this.connectionDetector.isConnected()) {
            this.isLoading = true;
            // The slide-in plays only when the footer is hidden, so a request made while it is
            // already showing does not replay the animation.
            if (!this.loadMoreLayout.isShown()) {
                this.loadMoreLayout.setVisibility(View.VISIBLE);
                this.loadMoreLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom));
            }

            // Captured per request and compared in both handlers against the current search value.
            final int requestSearch = search;
            AndroidNetworking.post(ApiConfig.getInstance().getTransactionUrl())
                    .addBodyParameter(new RequestBuilder(context).getParams("trx_list"))
                    .addBodyParameter("page", this.page + "")
                    .addBodyParameter("filter_status", this.filterStatus)
                    .addBodyParameter("filter_home", this.filterHome)
                    .doNotCacheResponse()
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onError(ANError error) {
                            // A stale reply changes nothing, because the newer search now owns
                            // page, isLoading and the footer.
                            if (requestSearch != search) return;
                            try {
                                isLoading = false;
                                // The failed page is asked for again on the next scroll to the end.
                                if (page > 1) page--;
                                if (loadMoreLayout.isShown()) {
                                    loadMoreLayout.setVisibility(View.GONE);
                                    loadMoreLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom));
                                }
                                ErrorHandler.handle(context, error);
                            } catch (Exception e) {
                                e.printStackTrace();
                                MessageUtil.showMessage(context, e.getMessage());
                            }
                        }

                        @Override
                        public void onResponse(JSONObject joResponse) {
                            if (requestSearch != search) return;
                            try {
                                isLoading = false;
                                if (loadMoreLayout.isShown()) {
                                    loadMoreLayout.setVisibility(View.GONE);
                                    loadMoreLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom));
                                }
                                // A code other than ok keeps hasNextPage unchanged and rolls page
                                // back the same way a network failure does.
                                if (joResponse.getString("code").equalsIgnoreCase("ok")) {
                                    hasNextPage = joResponse.getBoolean("next_page");
                                    JSONArray arrData = joResponse.optJSONArray("data");
                                    if (arrData != null && arrData.length() > 0) {
                                        ArrayList<TransactionItem> items = new ArrayList<>();
                                        for (int i = 0; i < arrData.length(); i++) {
                                            JSONObject joItem = arrData.getJSONObject(i);
                                            // Every field is required. One missing key throws
                                            // before addItems, so none of that page's rows are
                                            // added. isLoading is already false, so scrolling can
                                            // retry.
                                            TransactionItem item = new TransactionItem(
                                                    joItem.getString("invoice"),
                                                    joItem.getString("status"),
                                                    joItem.getString("date"),
                                                    joItem.getString("time"),
                                                    joItem.getString("image"),
                                                    joItem.getString("title"),
                                                    joItem.getString("sub_title"),
                                                    joItem.getDouble("total_pembayaran"),
                                                    joItem.getString("color"));
                                            items.add(item);
                                        }
                                        // Rows are appended, so after a search has cleared the
                                        // adapter, page 1 fills it from the top.
                                        invoiceAdapter.addItems(items);
                                    }
                                } else if (page > 1) page--;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            MessageUtil.showNoConnection(this.context);
        }
    }

    @Override
    protected View onCreateContent(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaksi_toko_online, viewGroup, false);
        this.filterSpinner = view.findViewById(R.id.group_filter_invoice);
        this.loadMoreLayout = view.findViewById(R.id.layout_load_more);
        this.searchButton = view.findViewById(R.id.cari_invoice);
        this.keywordInput = view.findViewById(R.id.keyword);
        this.searchButton.setOnClickListener(this);
        this.layoutManager = new LinearLayoutManager(this.context);
        RecyclerView rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(this.layoutManager);
        rv.addItemDecoration(new SpacingItemDecoration(this.utils.dpToPx(10.0F)));
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // For example, with 5 rows visible, the first visible at position 15, and 20 items
                // in total, 5 + 15 = 20, so the list is at its end.
                int visibleCount = layoutManager.getChildCount();
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                // An empty adapter never triggers paging, so page 1 must come from onCreateContent
                // or a search.
                if (hasNextPage && invoiceAdapter.getItemCount() > 0) {
                    if (visibleCount + firstVisible == invoiceAdapter.getItemCount()) {
                        // Requiring the idle state sends at most one request per scroll stop
                        // rather than one per scroll step.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && !isLoading && connectionDetector.isConnected()) {
                            page++;
                            loadInvoices();
                        }
                    }
                }
            }
        });
        this.invoiceAdapter = new TransactionAdapter(this.context);
        this.invoiceAdapter.setItemClickListener(this::onInvoiceClick);
        rv.setAdapter(this.invoiceAdapter);

        try {
            String strOptions = AppPreferences.getInstance().getFilterOptions();
            // When there are no options the spinner has no adapter. getSelectedItemPosition then
            // returns -1, and the search sends an empty status.
            if (strOptions.length() > 0) {
                JSONArray arrData = new JSONArray(strOptions);
                if (arrData.length() > 0) {
                    ArrayList<String> options = new ArrayList<>();
                    for (int i = 0; i < arrData.length(); i++) {
                        options.add(arrData.getString(i));
                    }
                    ArrayAdapter<String> filterAdapter = new ArrayAdapter<>(this.context, android.R.layout.simple_spinner_item, options);
                    filterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    this.filterSpinner.setAdapter(filterAdapter);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The first request is page 1 with empty filters.
        loadInvoices();

        return view;
    }

    @Override
    public void onClick(View view) {
        if (view == this.searchButton) {
            if (this.connectionDetector.isConnected()) {
                this.page = 1;
                this.hasNextPage = true;
                // isLoading is cleared even while an older request is in flight. That request's
                // reply is dropped by the search check, so it cannot reset isLoading or page.
                this.isLoading = false;
                // Raised before the new request, so every reply from earlier requests is ignored.
                this.search++;
                this.invoiceAdapter.clearItems();
                this.filterHome = this.keywordInput.getText().toString();
                this.filterStatus = "";
                if (this.filterSpinner.getSelectedItemPosition() >= 0) {
                    this.filterStatus = this.filterSpinner.getSelectedItem().toString();
                }
                loadInvoices();
            } else {
                MessageUtil.showNoConnection(this.context);
            }
        }
    }
}
