/*
 * Shows the vouchers of one category as tabs, one VoucherFragment per voucher group, each tab with
 * its own title and icon. createContent reads the "data" intent extra as JSON for the title, the
 * category and the destination label. It then takes the voucher list from the session cache for
 * that category, or else from a "voucher_get" request whose successful reply is cached before it
 * is shown. showVouchers builds the fragments and hands them to the pager adapter, and only then
 * dresses the tabs. The tab loop reads the tab count after the fragments are added, so it relies
 * on the tabs already matching the adapter's new content.
 */
package com.obsatia.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.payment.ApiClient;
import app.payment.RequestParamsBuilder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.google.android.material.tabs.TabLayout;

import app.ui.adapter.TabPagerAdapter;

import app.util.MessageUtil;

import app.payment.ui.BaseFragment;
import app.payment.ui.VoucherFragment;

import helper.ErrorHandler;

import id.te.emmcreload.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomVoucherActivity extends SaldoActivity {

    private TabPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Used as the cache key and as the request parameter, and forwarded to every fragment;
     * destLabel is only forwarded.
     */
    private String category;
    private String destLabel;

    @Override
    protected View createContent() {
        View v = getLayoutInflater().inflate(R.layout.activity_voucher, null);

        tabLayout = v.findViewById(R.id.tabLayout);
        viewPager = v.findViewById(R.id.pager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Both stay hidden until showVouchers runs, so an empty pager is not shown while loading
        // or after a failed request.
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);

        try {
            // A malformed extra or any missing key among label, category and dest_label lands in
            // the outer catch, which shows the message and finishes the activity.
            JSONObject data = new JSONObject(getIntent().getStringExtra("data"));
            setTitle(data.getString("label"));

            category = data.getString("category");
            destLabel = data.getString("dest_label");

            // A cached response for this category skips the network request
            String response = session.getCachedData(category);

            // A cached string that fails to parse only shows the error; there is no fallback to
            // the network.
            if (response.length() > 0) {
                try {
                    showVouchers(new JSONObject(response));
                } catch (JSONException e) {
                    e.printStackTrace();
                    MessageUtil.showMessage(context, e.getMessage());
                }
            } else {
                if (connectionDetector.isConnected()) {
                    showDefaultProgress();

                    HashMap<String, String> params = new RequestParamsBuilder(this)
                            .buildParams("voucher_get");
                    params.put("category", category);

                    new ApiClient().postAsync(this, apiEndpoints.getVoucherUrl(), params,
                            new ApiClient.ResponseCallback() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                dismissProgress();

                                // Only error_code 0 counts as success, so a failed reply is never
                                // cached and reused.
                                int errorCode = response.getInt("error_code");

                                if (errorCode == 0) {
                                    // The cache is written before showing, so if showVouchers
                                    // throws on this reply, the next open reads the same reply
                                    // from the cache.
                                    session.saveCachedData(category, response.toString());

                                    showVouchers(response);
                                } else {
                                    ErrorHandler.handle(context, response);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                MessageUtil.showMessage(context, e.getMessage());
                            }
                        }

                        @Override
                        public void onError(String error) {
                            dismissProgress();
                            MessageUtil.showMessage(context, error);
                        }
                    });
                } else {
                    MessageUtil.showNoConnection(this);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MessageUtil.showMessage(this, "Error memproses data voucher: " + e.getMessage());
            finish();
        }

        // The view is returned even after finish() has been called in the catch above.
        return v;
    }

    /**
     * The tabs are made visible even when "result" is missing or empty, in which case the pager
     * and tab strip stay as they were.
     */
    private void showVouchers(JSONObject response) throws JSONException {
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);

        JSONArray vouchers = response.optJSONArray("result");

        if (vouchers != null && vouchers.length() > 0) {
            ArrayList<BaseFragment> fragments = new ArrayList<>();
            // Read once and passed to each fragment as read, null included.
            String destination = getIntent().getStringExtra("destination");

            for (int i = 0; i < vouchers.length(); i++) {
                JSONObject voucher = vouchers.getJSONObject(i);
                // A voucher without "icon" or "category" throws out of this method, so no tab of
                // the list is shown.
                String iconUrl = voucher.getString("icon");

                Bundle bundle = new Bundle();
                bundle.putString("data", voucher.toString());
                bundle.putString("dest_label", destLabel);
                bundle.putString("fitur", "custom-voucher");
                bundle.putString("category", category);
                bundle.putString("destination", destination);

                VoucherFragment voucherFragment = new VoucherFragment();
                // The tab title comes from the voucher's own "category" field, not from the
                // activity's category.
                voucherFragment.setPageTitle(voucher.getString("category"));
                // The icon is read back from the fragment when the tab views are built.
                voucherFragment.setIcon(iconUrl);
                voucherFragment.setArguments(bundle);

                fragments.add(voucherFragment);
            }

            // Cleared first so that a second call replaces the tabs instead of appending to them.
            pagerAdapter.clearFragments();
            pagerAdapter.addFragments(fragments);

            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                // Tab i is paired with fragments[i], which holds as long as the adapter keeps the
                // order in which the fragments were added.
                VoucherFragment frag = (VoucherFragment) fragments.get(i);
                String iconData = frag.getIcon();

                View view = getLayoutInflater().inflate(R.layout.custom_tab, null);
                ImageView icon = view.findViewById(R.id.icon_tab);
                TextView title = view.findViewById(R.id.judul_tab);

                title.setText(frag.getPageTitle());

                // The icon is either an image URL or a code for a built-in drawable
                if (iconData.startsWith("http")) {
                    Glide.with(this)
                            .applyDefaultRequestOptions(new RequestOptions()
                                    .placeholder(R.drawable.ic_logo_dkmb))
                            .load(iconData)
                            .into(icon);
                } else {
                    // Unknown codes keep the logo; for example "1" gives ic_videogame, "2" gives
                    // ic_live_tv, and "3" gives ic_logo_dkmb.
                    int resId = R.drawable.ic_logo_dkmb;

                    if (iconData.equalsIgnoreCase("1")) resId = R.drawable.ic_videogame;
                    else if (iconData.equalsIgnoreCase("2")) resId = R.drawable.ic_live_tv;

                    icon.setImageResource(resId);
                }

                tab.setCustomView(view);
            }
        }
    }
}
