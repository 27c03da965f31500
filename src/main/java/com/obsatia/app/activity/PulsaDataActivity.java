/*
 * Lets the user type or pick from contacts a phone number and then loads the top-up products
 * available for it. The lookup posts a "pulsa_check" request with the number and the category
 * passed in by the launching Intent. A success shows the operator icon and builds one tab per
 * returned product group, each a PulsaProductFragment given that group's JSON. Contact access goes
 * through a permission launcher and a picker launcher; a picked number fills the input and
 * triggers the lookup itself after a short delay.
 */
package com.obsatia.app.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

import app.ui.adapter.TabPagerAdapter;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.payment.ApiClient;
import app.payment.RequestParamsBuilder;
import app.contact.ContactPickerContract;
import app.payment.ui.BaseFragment;
import app.payment.ui.PulsaProductFragment;
import helper.ErrorHandler;
import com.bumptech.glide.request.RequestOptions;
import com.androidnetworking.AndroidNetworking;
import androidx.activity.result.contract.ActivityResultContracts;
import app.util.ImageKeyUtil;
import app.util.MessageUtil;

import id.te.emmcreload.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PulsaDataActivity extends SaldoActivity {
    private View pickContactsButton, refreshButton, loadingBar;
    private EditText phoneInput;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private ImageView operatorIcon;
    private ActivityResultLauncher<String> contactsPermissionLauncher;
    private ActivityResultLauncher<Void> contactPickerLauncher;
    /**
     * Sent as the "category" parameter with every lookup; it is an empty string when the launching
     * Intent has none.
     */
    private String category;

    private void onContactPermissionResult(Boolean isGranted) {
        if (isGranted) {
            pickContact();
        } else {
            new MaterialAlertDialogBuilder(this.context)
                    .setTitle("Gagal")
                    .setMessage("Izin akses kontak ditolak, Anda tidak dapat mengakses kontak")
                    .setNeutralButton("Tutup", null)
                    .setPositiveButton("Izinkan", (dialog, which) -> openAppSettings(dialog, which))
                    .show();

        }
    }

    /**
     * Runs 400 ms after a contact is picked, so the soft keyboard opens on the focused input, and
     * then starts the product lookup without any further tap.
     */
    private void showPhoneKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(phoneInput, InputMethodManager.SHOW_IMPLICIT);
        }
        loadPulsaProducts();
    }

    /**
     * A null uri returns at once. Otherwise only the first row's number is used, with dashes and
     * spaces stripped, so "0812-3456 789" becomes "08123456789". The cursor is closed on both the
     * found and the empty path.
     */
    private void onContactPicked(Uri uri) {
        if (uri == null) {
            return;
        }
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            cursor.close();
            phoneInput.setText(phoneNumber.trim().replaceAll("-", "").replaceAll(" ", ""));
            phoneInput.setSelection(phoneInput.getText().length());
            phoneInput.requestFocus();
            phoneInput.postDelayed(() -> showPhoneKeyboard(), 400L);
        } else if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Only the keyboard's Done action starts a lookup; returning false for other actions leaves
     * them to the default handling.
     */
    private boolean onPhoneEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            loadPulsaProducts();
            return true;
        }
        return false;
    }

    private void loadPulsaProducts() {
        String number = getPhoneNumber();
        // The length is checked after getPhoneNumber drops spaces, so "0812 345 67" counts as 9
        // characters and is rejected.
        if (number.length() < 10) {
            MessageUtil.showMessage(this, "Silakan masukkan no. telepon tujuan Anda minimal 10 digit");
            return;
        }
        if (connectionDetector.isOnline()) {
            operatorIcon.setImageBitmap(null);
            // Old tabs and the operator icon are cleared and hidden before the request, so a
            // failed or empty lookup never shows the previous number's products.
            pagerAdapter.clearFragments();
            operatorIcon.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            // Pending AndroidNetworking requests are cancelled so an earlier lookup's response
            // cannot arrive after this one and rebuild the tabs.
            AndroidNetworking.cancelAll();
            RequestParamsBuilder paramsBuilder = new RequestParamsBuilder(this);
            HashMap<String, String> params = paramsBuilder.buildParams("pulsa_check");
            params.put("destination", getPhoneNumber());
            params.put("category", category);
            new ApiClient().postAsync(this, apiEndpoints.getPaymentUrl(), params, new ApiClient.ResponseCallback() {
                @Override
                public void onResponse(JSONObject json) {
                    try {
                        loadingBar.setVisibility(View.GONE);
                        // error_code 0 is success; any other value is passed to ErrorHandler with
                        // the whole response, and the views stay hidden.
                        int errorCode = json.getInt("error_code");
                        if (errorCode == 0) {
                            operatorIcon.setVisibility(View.VISIBLE);
                            tabLayout.setVisibility(View.VISIBLE);
                            viewPager.setVisibility(View.VISIBLE);
                            String iconUrl = json.getString("icon");
                            Glide.with(PulsaDataActivity.this)
                                    .load(iconUrl)
                                    .apply(new RequestOptions()
                                            .signature(ImageKeyUtil.keyFor(iconUrl)))
                                    .into(operatorIcon);
                            // A missing or empty "result" leaves the icon, tab strip and pager
                            // visible but with no tabs, and the keyboard is not hidden.
                            JSONArray result = json.optJSONArray("result");
                            if (result != null && result.length() > 0) {
                                ArrayList<BaseFragment> fragments = new ArrayList<>();
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject obj = result.getJSONObject(i);
                                    obj.getString("id");
                                    String title = obj.getString("category");
                                    String iconText = obj.getString("icon");
                                    Bundle args = new Bundle();
                                    // Each fragment receives its whole product-group object as a
                                    // JSON string under "data"; the group's "category" becomes the
                                    // tab title.
                                    args.putString("data", obj.toString());
                                    PulsaProductFragment fragment = new PulsaProductFragment();
                                    fragment.setPageTitle(title);
                                    fragment.setIcon(iconText);
                                    fragment.setArguments(args);
                                    fragments.add(fragment);
                                }
                                // Tabs are already linked to the pager, so setting the fragments
                                // here creates them. The loop below assumes tab i belongs to
                                // fragments.get(i).
                                pagerAdapter.setFragments(fragments);
                                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                                    PulsaProductFragment fragment = (PulsaProductFragment) fragments.get(i);
                                    String iconVal = fragment.getIcon();
                                    // Placeholder for URL icons and the fallback image when the
                                    // icon code is neither "1" nor "2".
                                    int resId = 2131230817;
                                    View tabView = LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
                                    ImageView iconView = tabView.findViewById(R.id.icon_tab);
                                    TextView titleView = tabView.findViewById(R.id.judul_tab);
                                    titleView.setText(fragment.getPageTitle());
                                    // An icon value starting with "http" is loaded as a remote
                                    // image; otherwise "1" selects the phone drawable and "2" the
                                    // globe drawable.
                                    if (iconVal.startsWith("http")) {
                                        Glide.with(PulsaDataActivity.this)
                                                .applyDefaultRequestOptions(new RequestOptions()
                                                        .placeholder(resId))
                                                .load(iconVal)
                                                .into(iconView);
                                    } else {
                                        if (iconVal.equalsIgnoreCase("1"))
                                            resId = R.drawable.ic_phone_android;
                                        else if (iconVal.equalsIgnoreCase("2"))
                                            resId = R.drawable.ic_globe;
                                        iconView.setImageResource(resId);
                                    }
                                    tab.setCustomView(tabView);
                                }
                                // A throwaway View stands in when nothing has focus, so reading a
                                // window token never dereferences null.
                                View focused = getCurrentFocus();
                                if (focused == null) {
                                    focused = new View(PulsaDataActivity.this);
                                }
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm != null) {
                                    imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                                }
                            }
                        } else {
                            ErrorHandler.handle(context, json);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageUtil.showMessage(context, e.getMessage());
                    }
                }

                // Network failures also end up here, not only server errors.
                @Override
                public void onError(String error) {
                    // The spinner is reset and the error shown; the operator icon, tabs and pager
                    // stay hidden until a successful lookup.
                    loadingBar.setVisibility(View.GONE);
                    MessageUtil.showMessage(context, error);
                }
            });
        } else {
            MessageUtil.showNoConnection(this);
        }
    }

    private void pickContact() {
        contactPickerLauncher.launch(null);
    }

    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    protected View createContent() {
        View content = getLayoutInflater().inflate(R.layout.activity_pulsa_data, null);

        contactsPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                this::onContactPermissionResult
        );

        contactPickerLauncher = registerForActivityResult(
                new ContactPickerContract(),
                this::onContactPicked
        );

        Intent intent = getIntent();
        String title = intent.getStringExtra("label");

        // A null or empty category becomes "", so the request never carries a null parameter.
        category = intent.getStringExtra("category");
        if (TextUtils.isEmpty(category)) {
            category = "";
        }
        if (TextUtils.isEmpty(category)) {
            category = "";
        }

        // The "label" extra titles the screen when present; otherwise "Pulsa-Data" is used.
        setTitle(TextUtils.isEmpty(title) ? "Pulsa-Data" : title);

        pickContactsButton = content.findViewById(R.id.pick_contacts);
        phoneInput = content.findViewById(R.id.no_hp);
        refreshButton = content.findViewById(R.id.refresh_pulsa);
        loadingBar = content.findViewById(R.id.loading_bar);
        operatorIcon = content.findViewById(R.id.icon_operator);

        pickContactsButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        tabLayout = content.findViewById(R.id.tabLayout);
        viewPager = content.findViewById(R.id.pager);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The pager does not restore its state from the parent's saved hierarchy, because its tabs
        // exist only after a lookup has run.
        viewPager.setSaveFromParentEnabled(false);
        tabLayout.setupWithViewPager(viewPager);

        // A "destination" extra only prefills the number with the cursor at its end; no lookup
        // starts until the user triggers one.
        phoneInput.setText(intent.getStringExtra("destination"));
        phoneInput.setSelection(phoneInput.getText().length());
        phoneInput.setOnEditorActionListener((v, actionId, event) -> onPhoneEditorAction(v, actionId, event));

        return content;
    }

    /**
     * The contact button checks READ_CONTACTS first: with it the picker opens directly, and
     * without it the permission result decides whether the picker opens. Views other than these
     * two are passed to the superclass.
     */
    @Override
    public void onClick(View view) {
        if (view == refreshButton) {
            loadPulsaProducts();
        } else if (view == pickContactsButton) {
            if (utils.hasPermission(Manifest.permission.READ_CONTACTS)) {
                pickContact();
            } else {
                contactsPermissionLauncher.launch(Manifest.permission.READ_CONTACTS);
            }
        } else {
            super.onClick(view);
        }
    }

    public String getCategory() {
        return category;
    }

    /**
     * Only spaces are removed here, not dashes; numbers from the contact picker have their dashes
     * stripped before they reach the input.
     */
    public String getPhoneNumber() {
        return phoneInput.getText().toString().trim().replaceAll(" ", "");
    }
}
