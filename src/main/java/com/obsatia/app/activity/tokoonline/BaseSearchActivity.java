/*
 * Base for screens that offer a product search and a cart button in the action bar. onCreate picks
 * one of two search inputs: when hasSearchBar and useCustomToolbar are both true it installs a
 * custom toolbar view with an EditText and a clear button, and when only hasSearchBar is true
 * onCreateOptionsMenu shows a SearchView menu item instead. Both inputs end in performSearch,
 * which opens the list activity chosen by belanjaMode and passes the query as the "keyword" extra.
 * The cart badge is filled from the database count when the menu is created and again on each
 * onResume.
 */
package com.obsatia.app.activity.tokoonline;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;

import com.obsatia.app.activity.BaseActivity;

import app.database.AppDatabaseHelper;
import app.util.MessageUtil;

import config.DescriptionTemplate;

import id.te.emmcreload.R;

@SuppressLint({"InflateParams", "SetTextI18n"})
public abstract class BaseSearchActivity extends BaseActivity {
    // Assigned in onCreate; isLoggedIn dereferences it, so isLoggedIn must not be called before
    // onCreate has run.
    protected DescriptionTemplate userSession;
    // Set only when the custom toolbar is installed and null otherwise, which is why setSearchMode
    // checks it.
    private EditText searchField;
    // Bound in onCreateOptionsMenu and null until then, so updateCartBadge does nothing before the
    // menu exists.
    private TextView cartBadge;
    // Chooses the target of performSearch: true opens ListBarangBelanjaActivity, false opens
    // ListBarangLelangActivity. It is changed only through setSearchMode.
    private boolean belanjaMode = true;

    // Only the search action is consumed (returns true); other actions return false so the default
    // handling runs. The text is trimmed first, so a query of only spaces becomes empty and
    // performSearch ignores it.
    private boolean onSearchEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String key = textView.getText().toString().trim();
            performSearch(key);
            return true;
        }
        return false;
    }

    // The clear button carries the search EditText as its tag, so this static handler reaches the
    // field without a field reference. Clearing the text also hides the button through the
    // TextWatcher.
    private static void clearSearchText(View v) {
        ((EditText) v.getTag()).setText("");
    }

    // FLAG_ACTIVITY_CLEAR_TOP reuses a cart activity already in the back stack and finishes the
    // activities above it, instead of stacking another copy.
    private void openCart(View v) {
        startActivity(new Intent(this.context, CartActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    // An empty query is ignored without any message. With no connection the user sees the
    // no-connection message and no screen opens.
    private void performSearch(String query) {
        if (query.length() > 0) {
            if (this.connectionDetector.isConnected()) {
                startActivity(new Intent(this.context, this.belanjaMode ? ListBarangBelanjaActivity.class : ListBarangLelangActivity.class).putExtra("keyword", query));
            } else MessageUtil.showNoConnection(this.context);
        }
    }

    // Together with useCustomToolbar this decides the search input: both true gives the toolbar
    // field, hasSearchBar alone gives the menu SearchView, and false gives neither.
    protected abstract boolean hasSearchBar();

    protected abstract boolean useCustomToolbar();

    // Subclasses override this to hide the cart menu item; the badge is still bound and updated
    // while the item is hidden.
    protected boolean isCartVisible() {
        return true;
    }

    protected boolean isLoggedIn() {
        return this.userSession.isLoggedIn();
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        this.userSession = DescriptionTemplate.getInstance();

        if (hasSearchBar() && useCustomToolbar()) {
            // Without an action bar nothing is built, so searchField stays null and only the menu
            // path remains.
            if (getSupportActionBar() != null) {

                LayoutInflater inflater = getLayoutInflater();

                @SuppressLint("InflateParams")
                View actionBarLayout = inflater.inflate(R.layout.custom_toolbar_view, null);

                ActionBar.LayoutParams layout = new ActionBar.LayoutParams
                        (ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);

                getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                getSupportActionBar().setCustomView(actionBarLayout, layout);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);

                View clearKeyword = actionBarLayout.findViewById(R.id.clear_keyword);
                searchField = actionBarLayout.findViewById(R.id.cari_barang);

                // The two views reference each other through tags; clearSearchText depends on the
                // clear button's tag being the EditText.
                clearKeyword.setTag(searchField);
                searchField.setTag(clearKeyword);
                searchField.setOnEditorActionListener((v, actionID, event) -> onSearchEditorAction(v, actionID, event));
                clearKeyword.setOnClickListener(BaseSearchActivity::clearSearchText);
                searchField.addTextChangedListener(new TextWatcher() {
                    private View clearIcon = getSupportActionBar().getCustomView().findViewById(R.id.clear_keyword);

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The clear button shows only while there is text. It is not hidden here
                        // before the first edit, so its starting visibility comes from the layout.
                        clearIcon.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_belanja, menu);

        MenuItem cartMenu = menu.findItem(R.id.menu_shopping_cart);
        cartMenu.setVisible(isCartVisible());
        View actionView = cartMenu.getActionView();
        cartBadge = actionView.findViewById(R.id.num_cart_item);
        updateCartBadge();
        actionView.setOnClickListener(this::openCart);

        MenuItem searchMenu = menu.findItem(R.id.action_search);
        // This item needs useCustomToolbar to be false while the toolbar field needs it true, so
        // the two search inputs never appear together.
        searchMenu.setVisible(hasSearchBar() && !useCustomToolbar());
        SearchView searchView = (SearchView) searchMenu.getActionView();
        searchView.setQueryHint("Cari Barang");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView's default handling; no search
                // runs until the query is submitted.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                performSearch(query);
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the count so that changes made while another activity was in front show up on
        // return.
        this.updateCartBadge();
    }

    /***
     * @param mode true : mencari barang belanja, false : mencari barang lelang
     */
    protected void setSearchMode(boolean mode) {
        // Changing the mode also clears the field and sets a mode-specific hint; with no custom
        // toolbar only the flag changes.
        belanjaMode = mode;
        if (searchField != null) {
            searchField.setHint(belanjaMode ? "Cari Barang Kebutuhanmu" : "Cari Barang Lelang");
            searchField.setText("");
        }
    }

    protected void updateCartBadge() {
        if (cartBadge != null) {
            // The total quantity in the cart: 7 shows "7", 99 shows "99", 100 or more shows "99+",
            // and zero or less hides the badge.
            int qty = AppDatabaseHelper.getInstance().getCartQuantityTotal();

            if (qty > 0) {
                String display;

                if (qty < 100) display = "" + qty;
                else display = "99+";

                cartBadge.setText(display);
                cartBadge.setVisibility(View.VISIBLE);
            } else cartBadge.setVisibility(View.GONE);
        }
    }
}
