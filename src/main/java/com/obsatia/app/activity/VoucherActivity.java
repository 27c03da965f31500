/*
 * Shows voucher categories as tabs, one VoucherFragment per category, each tab with its own title
 * and icon. The voucher list comes from the session cache when that is non-empty, otherwise from
 * the voucher_get request. A successful response is cached before use, so later openings skip the
 * network. Tabs and pager stay hidden until data is applied or the request fails, and the
 * "destination" intent extra is passed to every fragment.
 */
package com.obsatia.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.ui.adapter.TabPagerAdapter;
import com.bumptech.glide.request.RequestOptions;
import helper.ErrorHandler;
import app.payment.ui.BaseFragment;
import app.payment.ui.VoucherFragment;
import app.payment.ApiClient;
import app.payment.RequestParamsBuilder;
import app.util.MessageUtil;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

import id.te.emmcreload.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoucherActivity extends SaldoActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    @Override
    protected View createContent() {
        View contentView = getLayoutInflater().inflate(R.layout.activity_voucher, null);
        setTitle("Voucher");

        tabLayout = contentView.findViewById(R.id.tabLayout);
        viewPager = contentView.findViewById(R.id.pager);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager makes the tabs follow the adapter, so tabs appear once populateTabs
        // fills it.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);

        // Any non-empty cache is used without a refresh; a malformed one only shows the parse
        // error.
        String voucherCache = session.getVoucherCache();
        if (voucherCache.length() > 0) {
            try {
                JSONObject json = new JSONObject(voucherCache);
                populateTabs(json);
            } catch (JSONException e) {
                e.printStackTrace();
                MessageUtil.showMessage(this, e.getMessage());
            }
        } else {
            if (connectionDetector.isConnected()) {
                showDefaultProgress();

                HashMap<String, String> params = new RequestParamsBuilder(this)
                        .buildParams("voucher_get");

                new ApiClient().postAsync(this, apiEndpoints.getVoucherUrl(), params, new ApiClient.ResponseCallback() {
                    @Override
                    public void onResponse(JSONObject json) {
                        try {
                            dismissProgress();
                            if (json.getInt("error_code") == 0) {
                                // The whole response is cached before the tabs are built from it.
                                session.setVoucherCache(json.toString());
                                populateTabs(json);
                            } else {
                                ErrorHandler.handle(context, json);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MessageUtil.showMessage(context, e.getMessage());
                        }
                    }

                    // On failure the tabs and pager are still made visible, but they stay empty,
                    // and the error is shown.
                    @Override
                    public void onError(String error) {
                        try {
                            dismissProgress();
                            MessageUtil.showMessage(context, error);
                            tabLayout.setVisibility(View.VISIBLE);
                            viewPager.setVisibility(View.VISIBLE);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            MessageUtil.showMessage(context, ex.getMessage());
                        }
                    }
                });
            } else {
                MessageUtil.showNoConnection(this);
            }
        }

        return contentView;
    }

    /**
     * Builds one VoucherFragment per category, each carrying its tab icon.
     */
    private void populateTabs(JSONObject json) throws JSONException {
        // The views are shown before the array is checked, so a missing or empty result leaves
        // visible but empty tabs.
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        JSONArray voucher = json.optJSONArray("result");
        if (voucher != null && voucher.length() > 0) {
            final ArrayList<BaseFragment> fragments = new ArrayList<>();
            final String destination = getIntent().getStringExtra("destination");
            for (int i = 0; i < voucher.length(); i++) {
                JSONObject data = voucher.getJSONObject(i);
                final String kategori = data.getString("category");
                final String icon = data.getString("icon");

                Bundle args = new Bundle();
                // Each fragment receives its full category object as a JSON string along with the
                // destination.
                args.putString("data", data.toString());
                args.putString("destination", destination);

                VoucherFragment fragment = new VoucherFragment() ;
                fragment.setPageTitle(kategori);
                fragment.setIcon(icon);

                fragment.setArguments(args);
                fragments.add(fragment);
            }

            // Clearing first makes a repeated call replace the pages rather than append to them.
            pagerAdapter.clearFragments();
            pagerAdapter.addFragments(fragments);

            // Tab i is matched to fragments.get(i), which relies on the adapter producing one tab
            // per fragment in list order.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                VoucherFragment fragment = (VoucherFragment) fragments.get(i);
                String icon = fragment.getIcon();

                View tabView = getLayoutInflater().inflate(R.layout.custom_tab, null);
                ImageView iconTab = tabView.findViewById(R.id.icon_tab);
                TextView txtJudulTab = tabView.findViewById(R.id.judul_tab);
                txtJudulTab.setText(fragment.getPageTitle());
                // remote icons are loaded by URL, otherwise the value selects a bundled icon
                if (icon.startsWith("http")) {
                    Glide.with(VoucherActivity.this)
                            .applyDefaultRequestOptions(new RequestOptions().error(R.drawable.ic_no_image))
                            .load(icon).into(iconTab);
                } else {
                    // The icon value is compared case-insensitively, and any value other than the
                    // two listed gets the no-image icon.
                    iconTab.setImageResource(icon.equalsIgnoreCase("1") ?
                            R.drawable.ic_videogame :
                            icon.equalsIgnoreCase("2") ?
                                    R.drawable.ic_live_tv :
                                    R.drawable.ic_no_image);
                }
                tab.setCustomView(tabView);
            }
        }
    }

}
