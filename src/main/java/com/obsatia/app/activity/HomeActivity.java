/*
 * Builds the member's home screen from locally stored JSON and the session. AppConfig supplies the
 * promo slides and the menu entries, and the balance is reread from the session on every resume
 * and on each local "notif-baru" broadcast that flags a new balance. The bottom navigation
 * switches between the home page view and fragments in tab_container. Each fragment is tagged with
 * its tab id, so it is created on first use and then only hidden or shown. promos is kept as a
 * field so a slide tap can look up its full promo by index.
 */
package com.obsatia.app.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.database.AppConfig;
import app.database.MenuNavigator;
import app.model.MenuItem2;
import app.model.ProductImage;
import app.payment.ui.ChatTabsFragment;
import app.payment.ui.InfoFragment;
import app.payment.ui.TransactionHistoryFragment;
import app.ui.adapter.MenuAdapter;
import app.ui.adapter.SliderPagerAdapter;
import app.util.MessageUtil;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import helper.SpacingItemDecoration;

import id.te.emmcreload.R;

import java.util.ArrayList;

import net.alexandroid.utils.indicators.IndicatorsView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's home: the balance with the top-up button, the promo slider and the menus the server
 * sends (the last entry opens the other admin menu); the bottom tabs show the transaction history,
 * the chat and the server's notices.
 */
public class HomeActivity extends BaseActivity {

    private TextView saldoText;
    private View homePage;
    /**
     * Stays null if the stored promo text is not a JSON array.
     */
    private JSONArray promos;

    /**
     * Only intents whose extra is true refresh the balance; other broadcasts on the same action
     * are ignored.
     */
    private final BroadcastReceiver saldoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("notif-extra-new-saldo", false)) showSaldo();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        homePage = findViewById(R.id.home_page);
        saldoText = findViewById(R.id.saldo);
        findViewById(R.id.topup).setOnClickListener(v -> startActivity(new Intent(this, DepositActivity.class)));
        showPromos();
        showMenu();
        BottomNavigationView tabs = findViewById(R.id.bottom_nav);
        tabs.setOnItemSelectedListener(item -> {
            showTab(item.getItemId());
            return true;
        });
        // Registered with LocalBroadcastManager, so only broadcasts sent through it inside the app
        // arrive; onDestroy unregisters it, matching this registration.
        LocalBroadcastManager.getInstance(this).registerReceiver(saldoReceiver, new IntentFilter("notif-baru"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereading on every resume picks up balance changes made while another screen, such as
        // the top-up, was in front.
        showSaldo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(saldoReceiver);
    }

    @SuppressLint("SetTextI18n")
    private void showSaldo() {
        saldoText.setText("Rp " + utils.formatNumber(session.getSaldo()));
    }

    private void showPromos() {
        ArrayList<ProductImage> images = new ArrayList<>();
        try {
            promos = new JSONArray(AppConfig.getInstance().getPromos());
            for (int i = 0; i < promos.length(); i++) {
                // Each slide's id is its index as text ("0", "1", ...). A promo without image_url
                // throws here, which ends the loop and keeps only the earlier slides.
                images.add(new ProductImage(String.valueOf(i), promos.getJSONObject(i).getString("image_url")));
            }
        } catch (JSONException e) {
            MessageUtil.showMessage(this, e.getMessage());
        }
        ViewPager slider = findViewById(R.id.slider);
        IndicatorsView indicator = findViewById(R.id.indikator);
        // With no slides, whether from an empty list or a parse failure, the slider is hidden.
        slider.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
        SliderPagerAdapter adapter = new SliderPagerAdapter(this, images, indicator);
        adapter.setClickListener(this::openPromo);
        slider.setAdapter(adapter);
        indicator.setViewPager(slider);
    }

    private void openPromo(View view) {
        // The tapped view's tag is read as a ProductImage and its url field is parsed as an index
        // into promos; a non-numeric value throws NumberFormatException.
        JSONObject promo = promos.optJSONObject(Integer.parseInt(((ProductImage) view.getTag()).url));
        Intent intent = new Intent(this, DetailPromoActivity.class);
        // Each listed field is copied as a string extra, and a field the promo lacks is passed as
        // empty text.
        for (String key : new String[] {"title", "description", "image_url", "date_end", "click_url", "button_title"}) {
            intent.putExtra(key, promo.optString(key));
        }
        startActivity(intent);
    }

    private void showMenu() {
        ArrayList<MenuItem2> items = new ArrayList<>();
        try {
            JSONArray menu = new JSONArray(AppConfig.getInstance().getMainMenu());
            for (int i = 0; i < menu.length(); i++) {
                JSONObject entry = menu.getJSONObject(i);
                // type and label are required, and an entry missing either throws, dropping it and
                // every later entry. icon, category and url are optional, and embed defaults to
                // false.
                items.add(new MenuItem2(entry.getString("type"), entry.getString("label"), entry.optString("icon"),
                        R.drawable.placeholder, entry.optString("category"), entry.optString("url"),
                        entry.optBoolean("embed", false)));
            }
        } catch (JSONException e) {
            MessageUtil.showMessage(this, e.getMessage());
        }
        // Appended even when the stored menu fails to parse, so "Lainnya" is always the final
        // cell.
        items.add(new MenuItem2("lainnya", "Lainnya", "", R.drawable.ic_menu_lainnya, "", "", false));
        MenuAdapter adapter = new MenuAdapter(this);
        adapter.setItems(items);
        adapter.setItemClickListener((item, position, view) -> MenuNavigator.open(this, (MenuItem2) item));
        RecyclerView list = findViewById(R.id.menu);
        // Four cells per row.
        list.setLayoutManager(new GridLayoutManager(this, 4));
        list.addItemDecoration(new SpacingItemDecoration(utils.dpToPx(8f)));
        list.setAdapter(adapter);
    }

    /** The home page, or one of the tab fragments, made the first time it is shown. */
    private void showTab(int tabId) {
        // The home page and the tab container are exclusive: tab_beranda shows the page and hides
        // the container, and any other tab does the reverse.
        homePage.setVisibility(tabId == R.id.tab_beranda ? View.VISIBLE : View.GONE);
        findViewById(R.id.tab_container).setVisibility(tabId == R.id.tab_beranda ? View.GONE : View.VISIBLE);
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hiding every fragment first leaves at most the selected one visible after the commit.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) transaction.hide(fragment);
        // The tab id as text is the fragment's tag, so selecting a tab again finds the fragment
        // made earlier and keeps its state.
        String tag = String.valueOf(tabId);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            transaction.show(fragment);
        } else if (tabId != R.id.tab_beranda) {
            // Any id other than home, history or chat gets InfoFragment; the home tab adds
            // nothing, so its transaction only hides.
            fragment = tabId == R.id.tab_riwayat ? new TransactionHistoryFragment()
                    : tabId == R.id.tab_chat ? new ChatTabsFragment() : new InfoFragment();
            transaction.add(R.id.tab_container, fragment, tag);
        }
        transaction.commit();
    }
}
