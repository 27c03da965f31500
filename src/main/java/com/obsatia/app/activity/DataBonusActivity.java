/*
 * Lists a member's bonus records page by page, with totals for today, sent and pending above the
 * list and a keyword filter in the form. resetAndLoad starts a fresh search when the content is
 * built, on member selection and on the search button. It zeroes the totals, clears the list,
 * stores the keyword in the input's tag, raises the search counter and loads page 1. The scroll
 * listener asks for the next page when the list comes to rest at its end. loadBonuses shares page,
 * hasNextPage, loading and search with its callbacks, which drop replies to older searches and
 * step page back on failure.
 */
package com.obsatia.app.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.payment.ApiClient;
import app.payment.RequestParamsBuilder;

import app.util.MessageUtil;

import app.ui.adapter.BonusListAdapter;

import helper.ErrorHandler;
import helper.SpacingItemDecoration;

import id.te.emmcreload.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import model.BonusItem;

public class DataBonusActivity extends MemberFormActivity {

    private LinearLayoutManager layoutManager;
    private BonusListAdapter bonusAdapter;
    private EditText keywordInput;
    private TextView bonusTodayText;
    private TextView bonusSentText;
    private TextView bonusPendingText;
    private View loadMoreView;

    /**
     * One-based page number, raised before each next-page request and stepped back by the
     * callbacks when that request fails.
     */
    private int page = 1;
    /**
     * Taken from "next_page" of the latest successful reply; when false, scrolling to the end
     * loads nothing more.
     */
    private boolean hasNextPage = true;
    /**
     * Set while a request is in flight so that a scroll to the end cannot start a second one.
     */
    private boolean loading = false;
    /** Raised by each new search, so that a reply to an earlier search is dropped. */
    private int search;

    @Override
    protected View createContent(LinearLayout parent) {
        setTitle("Data Bonus");

        View view = getLayoutInflater().inflate(R.layout.activity_data_bonus, parent, false);
        loadMoreView = view.findViewById(R.id.layout_load_more);
        bonusTodayText = view.findViewById(R.id.bonus_today);
        bonusSentText = view.findViewById(R.id.bonus_sent);
        bonusPendingText = view.findViewById(R.id.bonus_pending);

        bonusAdapter = new BonusListAdapter(this);
        layoutManager = new LinearLayoutManager(this);

        RecyclerView recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(
                new SpacingItemDecoration(utils.dpToPx(8f)));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The last item is visible when first visible position plus visible count equals
                // the item count; for example, with 20 items, first visible 14 and 6 children, 14
                // + 6 = 20.
                int visibleCount = layoutManager.getChildCount();
                int firstVisible = layoutManager.findFirstVisibleItemPosition();

                // Load the next page once the list has come to rest at its last item
                if (hasNextPage && bonusAdapter.getItemCount() > 0 &&
                        (visibleCount + firstVisible) == bonusAdapter.getItemCount() &&
                        newState == RecyclerView.SCROLL_STATE_IDLE && !loading && connectionDetector.isConnected()) {

                    // Raised before the request; both callbacks step it back if the page fails.
                    page++;
                    loadBonuses();
                }
            }
        });

        recyclerView.setAdapter(bonusAdapter);

        View filterView = getLayoutInflater().inflate(R.layout.text_input_keyword, null);
        keywordInput = filterView.findViewById(R.id.keyword);
        View searchButton = filterView.findViewById(R.id.cari_keyword);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(v -> onSearchClick(v));
        addFormView(filterView);

        resetAndLoad();

        return view;
    }

    @Override
    protected void onMemberSelected(boolean updated, String memberNo, String memberName, double balance) {
        resetAndLoad();
    }

    private void onSearchClick(View v) {
        resetAndLoad();
    }

    @SuppressLint("SetTextI18n")
    private void resetAndLoad() {
        bonusTodayText.setText("Rp 0");
        bonusSentText.setText("Rp 0");
        bonusPendingText.setText("Rp 0");
        page = 1;
        hasNextPage = true;
        loading = false;
        search++;
        bonusAdapter.clearItems();
        // The tag holds the keyword used for all pages of this search
        keywordInput.setTag(keywordInput.getText().toString());
        saveMemberId();
        loadBonuses();
    }

    private void loadBonuses() {
        if (connectionDetector.isConnected()) {
            loading = true;

            // Only slides in when hidden, so a request made while it already shows does not
            // restart the animation.
            if (!loadMoreView.isShown()) {
                loadMoreView.setVisibility(View.VISIBLE);
                loadMoreView.startAnimation(
                        AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom));
            }

            HashMap<String, String> params = new RequestParamsBuilder(this).buildParams("bonus");
            params.put("id_downline", getMemberId());
            params.put("page", page + "");
            // Uses the tag rather than the current text, so editing the keyword without pressing
            // search does not change the later pages of this search.
            params.put("key_search", keywordInput.getTag().toString());
            // Captured so the callbacks can tell whether a newer search has started since this
            // request.
            final int requestSearch = search;
            new ApiClient().postAsync(this, apiEndpoints.getBonusUrl(), params, new ApiClient.ResponseCallback() {

                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(JSONObject response) {
                    // A reply to an earlier search is ignored entirely, leaving page, loading and
                    // the list to the newer request.
                    if (requestSearch != search) return;
                    try {
                        loading = false;

                        if (loadMoreView.isShown()) {
                            loadMoreView.setVisibility(View.GONE);
                            loadMoreView.startAnimation(
                                    AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom));
                        }

                        int errorCode = response.getInt("error_code");

                        if (errorCode == 0) {
                            // A missing "next_page" throws into the catch below, after loading has
                            // already been cleared.
                            hasNextPage = response.getBoolean("next_page");

                            // The totals are only taken from the first page's reply; a missing
                            // total shows as a formatted 0.
                            if (page == 1) {
                                JSONObject header = response.optJSONObject("bonus_header");

                                if (header != null) {
                                    bonusTodayText.setText("Rp " + utils.formatNumber(
                                            header.optDouble("bonus_today", 0) + ""));
                                    bonusSentText.setText("Rp " + utils.formatNumber(
                                            header.optDouble("bonus_sent", 0) + ""));
                                    bonusPendingText.setText("Rp " + utils.formatNumber(
                                            header.optDouble("bonus_pending", 0) + ""));
                                }
                            }

                            JSONArray result = response.optJSONArray("result");

                            if (result != null && result.length() > 0) {
                                ArrayList<BonusItem> items = new ArrayList<>();

                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject item = result.getJSONObject(i);
                                    // Each item needs all six keys; one bad item discards the
                                    // whole page and shows the error.
                                    items.add(new BonusItem(item.getString("id"), item.getString("date"),
                                            item.getString("text"), item.getInt("level"), item.getInt("status"),
                                            item.getDouble("bonus")));
                                }

                                bonusAdapter.addItems(items);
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
                        // Cleared here too, so a later scroll to the end can request the failed
                        // page again.
                        loading = false;
                        // For example, if a request for page 3 fails, page goes back to 2 and the
                        // next scroll to the end asks for 3 again; page 1 is never stepped below
                        // 1.
                        if (page > 1) page--;

                        if (loadMoreView.isShown()) {
                            loadMoreView.setVisibility(View.GONE);
                            loadMoreView.startAnimation(
                                    AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom));
                        }

                        MessageUtil.showMessage(context, error);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageUtil.showMessage(context, e.getMessage());
                    }
                }
            });
        } else {
            // No request is made and loading stays false, so a later search or scroll can try
            // again.
            MessageUtil.showNoConnection(this);
        }
    }
}
