/*
 * Robolectric tests that drive the shop screens against a local backend started fresh for each
 * test. They cover signing in by Google, phone code and the app's own login, category previews,
 * keyword search with sort, paging and filter, and product detail. Robolectric does not start the
 * next screen by itself, so each test takes the intent a screen started and builds that activity
 * by hand. Views that fill from network answers are waited for with Screens.await, dialogs are
 * answered by title, and the signed-in state is read from the DescriptionTemplate and AppSession
 * singletons.
 */
package com.obsatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.AppSession;
import app.fragment.CategoryFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.chaos.view.PinView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obsatia.app.activity.AuthActivity;
import com.obsatia.app.activity.tokoonline.DetailBarangActivity;
import com.obsatia.app.activity.tokoonline.FullImageActivity;
import com.obsatia.app.activity.tokoonline.GuestVerificationByPhoneActivity;
import com.obsatia.app.activity.tokoonline.HomeTokoOnlineActivity;
import com.obsatia.app.activity.tokoonline.LihatSemuaFilterTertentuActivity;
import com.obsatia.app.activity.tokoonline.ListBarangBelanjaActivity;

import config.DescriptionTemplate;

import id.te.emmcreload.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** J32 entering the shop and signing in, J33 categories, J34 search, sort and filter, J35 product detail. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * A new server per test; tests read the last SMS it sent and its URL from it.
     */
    private backend.BackendServer backend;
    /**
     * Set only by openShopAndTap, so pausing and resuming it works only in tests that opened the
     * shop that way.
     */
    private org.robolectric.android.controller.ActivityController<HomeTokoOnlineActivity> shopScreen;

    @Before
    public void startBackend() throws Exception {
        // The backend is started before the phone is set up.
        backend = TestBackend.start();
        Screens.setUpPhone();
    }

    @After
    public void stopBackend() {
        // Requests still in flight are cancelled before the server they talk to is stopped.
        com.androidnetworking.AndroidNetworking.cancelAll();
        backend.stop();
    }

    /** Opens the shop and taps the sign-in method so labelled on the dialog it asks with. */
    private HomeTokoOnlineActivity openShopAndTap(String method) {
        shopScreen = Robolectric.buildActivity(HomeTokoOnlineActivity.class).setup();
        HomeTokoOnlineActivity shop = shopScreen.get();
        // A one-element array, because the lambda below can only capture an effectively final
        // local yet must hand the found view back.
        View[] button = new View[1];
        Screens.await(() -> {
            // Every shown dialog is searched, and a later match overwrites an earlier one, so the
            // button comes from the last dialog that shows the label.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                List<View> found = Screens.withText(d.getWindow().getDecorView(), method);
                if (!found.isEmpty()) button[0] = found.get(0);
            }
            return button[0] != null;
        });
        button[0].performClick();
        return shop;
    }

    /** The account tab's texts: name, id and sign-in method. */
    private static List<String> account(HomeTokoOnlineActivity shop) {
        ((BottomNavigationView) shop.findViewById(R.id.navigationView)).setSelectedItemId(R.id.navigation_account);
        // The account views are waited for, because they appear only after the tab switch is
        // handled.
        Screens.await(() -> shop.findViewById(R.id.guest_name) != null);
        List<String> texts = new ArrayList<>();
        // Read in the order name, id, method, which is the order the expected lists use.
        for (int id : new int[] {R.id.guest_name, R.id.guest_id, R.id.guest_method}) {
            texts.add(String.valueOf(((TextView) shop.findViewById(id)).getText()));
        }
        return texts;
    }

    @Test
    public void googleSignInGetsInAndTheAccountTabShowsWho() throws Exception {
        HomeTokoOnlineActivity shop = openShopAndTap("Google");
        // Google sign-in is started for a result; the test answers it with RESULT_OK and the data
        // Screens.googleSignIn builds, without running the real flow.
        Intent signIn = shadowOf(shop).getNextStartedActivityForResult().intent;
        shadowOf(shop).receiveResult(signIn, Activity.RESULT_OK, Screens.googleSignIn("Dewi Lestari", "dewi@example.com"));
        Screens.press(Screens.dialogTitled("Informasi"), DialogAction.POSITIVE);

        assertTrue(DescriptionTemplate.getInstance().isLoggedIn());
        // For a Google sign-in, the id shown is the email address.
        assertEquals(List.of("Dewi Lestari", "dewi@example.com", "Google"), account(shop));
    }

    @Test
    public void phoneCodeSignsInAndAWrongCodeIsRefused() {
        HomeTokoOnlineActivity shop = openShopAndTap("No HP");
        com.afollestad.materialdialogs.MaterialDialog input = Screens.dialogTitled("Input No HP");
        input.getInputEditText().setText("081299990000");
        Screens.press(input, DialogAction.POSITIVE);
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(GuestVerificationByPhoneActivity.class.getName(), next.getComponent().getClassName());

        // Built from the captured intent, so the verification screen gets the phone number the
        // shop passed to it.
        GuestVerificationByPhoneActivity verify = Robolectric.buildActivity(GuestVerificationByPhoneActivity.class, next).setup().get();
        Screens.press(Screens.dialogTitled("Informasi"), DialogAction.POSITIVE);
        // Every non-digit is stripped from the last SMS, leaving only the code.
        String code = backend.lastSms().replaceAll("\\D", "");
        PinView pin = verify.findViewById(R.id.kode_verifikasi);
        // The wrong code is chosen to differ from the real one: with a real code of 000000 it is
        // 111111, and with any other code it is 000000.
        pin.setText(code.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.verifikasi).performClick();
        pin.setText(code);
        verify.findViewById(R.id.verifikasi).performClick();
        Screens.press(Screens.dialogTitled("Informasi"), DialogAction.POSITIVE);

        // A finishing verification screen is the sign of a successful verification.
        assertTrue(verify.isFinishing());
        // the wrong code, answered before the right one, signed nobody in: one session, by phone
        assertEquals("phone", DescriptionTemplate.getInstance().getLoginMethod());
        // The shop is paused and resumed, as when the verification screen closes over it, before
        // the account tab is read.
        shopScreen.pause().resume();
        // A phone sign-in shows an empty name and the typed number as the id.
        assertEquals(List.of("", "081299990000", "No HP"), account(shop));
    }

    @Test
    public void appLoginSignsInTheMemberAfterTheAppsOwnLogin() {
        HomeTokoOnlineActivity shop = openShopAndTap("Login EMMC Reload");
        Intent auth = shadowOf(shop).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
        // The extra asks the login screen to close only when the login succeeds.
        assertTrue(auth.getBooleanExtra("finish_only_when_success", false));

        Screens.login("M0001", "rahasia");
        shopScreen.pause().resume();
        // Once the shop is back on screen, no dialog still showing may offer the app login again.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue(!d.isShowing() || Screens.withText(d.getWindow().getDecorView(), "Login EMMC Reload").isEmpty());
        }
        assertEquals("Budi Santoso", DescriptionTemplate.getInstance().getName());
        // The shop session carries the same token as the app session that the login filled.
        assertEquals(AppSession.getInstance().getString("token"), DescriptionTemplate.getInstance().getToken());
    }

    /** The shop, signed in as the app's member. */
    private HomeTokoOnlineActivity signedInShop() {
        Screens.login("M0001", "rahasia");
        // The member's app session is copied into the shop's session before the shop is built.
        DescriptionTemplate.getInstance().copyFrom(AppSession.getInstance());
        return Robolectric.buildActivity(HomeTokoOnlineActivity.class).setup().get();
    }

    @Test
    public void categoriesShowTheirProductPreviewsAndOpenTheirLists() {
        HomeTokoOnlineActivity shop = signedInShop();
        // This product only appears once the category answer has arrived and been laid out.
        Screens.await(() -> !Screens.withText(shop.getWindow().getDecorView(), "Kipas Angin Meja").isEmpty());
        View root = shop.getWindow().getDecorView();
        // previews: the categories marked is_view, with their products; the others are listed
        assertFalse(Screens.withText(root, "Fashion Pria (6)").isEmpty());
        assertFalse(Screens.withText(root, "Kemeja Batik Pria Lengan Panjang").isEmpty());
        assertFalse(Screens.withText(root, "Elektronik (4)").isEmpty());
        assertFalse(Screens.withText(root, "Rumah Tangga (2)").isEmpty());
        assertTrue(Screens.withText(root, "Keripik Singkong Pedas").isEmpty());
        // each strip gets a page (4) of its own category's products
        ViewGroup strips = shop.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CategoryFragment)
                .findFirst().get().getView().findViewById(R.id.layout_preview_produk);
        // Each child of the strip container holds a product list; every one of them must hold
        // exactly one page of 4.
        for (int i = 0; i < strips.getChildCount(); i++) {
            assertEquals(4, ((RecyclerView) strips.getChildAt(i).findViewById(R.id.list_preview_produk)).getAdapter().getItemCount());
        }

        // The first "Lihat Semua" belongs to the first preview, Fashion Pria, whose id is 1.
        Screens.withText(root, "Lihat Semua").get(0).performClick();
        Intent list = shadowOf(shop).getNextStartedActivity();
        assertEquals("1", list.getStringExtra("category_id"));
        ListBarangBelanjaActivity fashion = Robolectric.buildActivity(ListBarangBelanjaActivity.class, list).setup().get();
        assertEquals("Fashion Pria", fashion.getTitle().toString());
        RecyclerView rv = fashion.findViewById(R.id.rv);
        // Fashion Pria has 6 products, but only the first page of 4 is loaded.
        Screens.await(() -> rv.getAdapter().getItemCount() == 4);
    }

    private static List<String> names(RecyclerView rv) {
        // The test waits until every adapter item has a laid-out row; before that, the names would
        // miss rows.
        Screens.await(() -> rv.getChildCount() == rv.getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        // Names are read from the child views in layout order, so the list follows the order on
        // screen.
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(String.valueOf(((TextView) rv.getChildAt(i).findViewById(R.id.nama_produk)).getText()));
        }
        return names;
    }

    /** Opens the dialog of the button, lets the test choose, and applies it. */
    private static void choose(ListBarangBelanjaActivity list, int button, Runnable choice) {
        list.findViewById(button).performClick();
        Screens.await(() -> !Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Terapkan").isEmpty());
        // The dialog is kept before the choice runs, because the choice may open other windows,
        // and Terapkan must be pressed on this dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        choice.run();
        Screens.withText(dialog.getWindow().getDecorView(), "Terapkan").get(0).performClick();
    }

    @Test
    public void searchListsPageByPageAndSortAndFiltersChangeTheList() {
        signedInShop();
        ListBarangBelanjaActivity list;
        Dialog sort;
        synchronized (backend) { // the first list is answered only once the sort is applied
            list = Robolectric.buildActivity(ListBarangBelanjaActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ListBarangBelanjaActivity.class).putExtra("keyword", "pria")).setup().get();
            list.findViewById(R.id.sort).performClick();
            Screens.await(() -> !Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Terapkan").isEmpty());
            sort = ShadowDialog.getLatestDialog();
            Screens.withText(sort.getWindow().getDecorView(), "Harga Tertinggi").get(0).performClick();
        }
        // Terapkan is pressed only after the lock is released, so the first list answered is the
        // sorted one.
        Screens.withText(sort.getWindow().getDecorView(), "Terapkan").get(0).performClick();
        RecyclerView rv = list.findViewById(R.id.rv);
        // The first page of 4, sorted by highest price first.
        Screens.await(() -> rv.getAdapter().getItemCount() == 4);
        assertEquals(List.of("Jaket Kulit Pria Bekas", "Sepatu Pantofel Pria Bekas", "Kemeja Batik Pria Lengan Panjang", "Celana Chino Pria"), names(rv));
        // The next page is pointed at a server address it cannot reach, so its request fails and
        // the "Gagal" dialog appears.
        System.setProperty("app.server", "http://127.0.0.1:1"); // the next page fails once
        rv.smoothScrollToPosition(3);
        Screens.press(Screens.dialogTitled("Gagal"), DialogAction.POSITIVE);
        // The real server is restored before the retry.
        System.setProperty("app.server", backend.url());
        // The test scrolls back to the top, lets the looper run once, and scrolls down again,
        // which asks for the next page anew: 4 + 2 = 6 rows.
        rv.scrollToPosition(0);
        Screens.await(() -> true);
        rv.smoothScrollToPosition(3);
        Screens.await(() -> rv.getAdapter().getItemCount() == 6);

        choose(list, R.id.filter, () -> {
            View filter = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            filter.findViewById(R.id.lihat_semua_kondisi).performClick();
            // The condition picker is started for a result; it is built from that intent, and its
            // result intent is handed back to the list by hand.
            Intent picker = shadowOf(list).getNextStartedActivityForResult().intent;
            LihatSemuaFilterTertentuActivity conditions = Robolectric.buildActivity(LihatSemuaFilterTertentuActivity.class, picker).setup().get();
            Screens.withText(conditions.getWindow().getDecorView(), "Second").get(0).performClick();
            // Choices are saved through the picker's options menu item.
            conditions.onOptionsItemSelected(new RoboMenuItem(R.id.simpan));
            shadowOf(list).receiveResult(picker, Activity.RESULT_OK, shadowOf(conditions).getResultIntent());
            // the picked condition comes back selected
            assertFalse(Screens.withText(filter, "Second").isEmpty());
            ((EditText) filter.findViewById(R.id.harga_terendah)).setText("100000");
            ((EditText) filter.findViewById(R.id.harga_tertinggi)).setText("");
        });
        // With the condition and a minimum price of 100000 and no maximum, 2 of the 6 products are
        // left.
        Screens.await(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals(List.of("Jaket Kulit Pria Bekas", "Sepatu Pantofel Pria Bekas"), names(rv));
    }

    @Test
    public void productDetailShowsImagesPricesWholesaleAndVariationsAndTheFullImage() {
        signedInShop();
        ListBarangBelanjaActivity list = Robolectric.buildActivity(ListBarangBelanjaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ListBarangBelanjaActivity.class).putExtra("keyword", "FP001")).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv);
        // The code FP001 matches a single product, so the list holds one row.
        Screens.await(() -> rv.getChildCount() == 1);
        rv.getChildAt(0).performClick();
        DetailBarangActivity detail = Robolectric.buildActivity(DetailBarangActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        View root = detail.getWindow().getDecorView();

        // Besides the name and prices, each wholesale tier shows as a quantity range followed by
        // its price, then come the variations and the stock.
        for (String text : new String[] {"Kemeja Batik Pria Lengan Panjang", "Rp 125.000", "Rp 150.000", "3 - 5", "Rp 115.000",
                "6 - 20", "Rp 105.000", "Merah", "Biru", "L", "XL - Rp 130.000", "Tersedia (25)"}) {
            assertFalse(text, Screens.withText(root, text).isEmpty());
        }
        androidx.viewpager.widget.ViewPager pager = detail.findViewById(R.id.pager_gambar_barang);
        // The pager holds two product images.
        assertEquals(2, pager.getAdapter().getCount());
        // Tapping the first image opens the full image, passing its URL.
        pager.getChildAt(0).performClick();
        Intent full = shadowOf(detail).getNextStartedActivity();
        assertTrue(full.getStringExtra("url_image").endsWith("/img/kemeja-1.png"));
        // Built only to check that the full-image screen sets up from this intent without failing.
        Robolectric.buildActivity(FullImageActivity.class, full).setup();
    }
}
