/*
 * Robolectric tests drive the auction screens: each screen is built from the intent the previous
 * screen started. Each test then waits with Screens.await for asynchronous loads and checks texts,
 * toasts and dialogs. Before each test the session is copied into DescriptionTemplate, whose token
 * RequestBuilder sends with every shop request. openShopOn, shows and tapText are shared steps
 * that the tests combine.
 */
package com.obsatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.AppDatabaseHelper;
import app.database.AppSession;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obsatia.app.activity.tokoonline.DetailBarangLelangActivity;
import com.obsatia.app.activity.tokoonline.DetailBidSelesaiActivity;
import com.obsatia.app.activity.tokoonline.DetailKomplainSisiPenjualActivity;
import com.obsatia.app.activity.tokoonline.DetailTransaksiLelangActivity;
import com.obsatia.app.activity.tokoonline.HomeTokoOnlineActivity;
import com.obsatia.app.activity.tokoonline.IsiDetailBarangLelangActivity;
import com.obsatia.app.activity.tokoonline.KategoriActivity;
import com.obsatia.app.activity.tokoonline.KomplainSisiPenjualActivity;
import com.obsatia.app.activity.tokoonline.ListBarangLelangActivity;
import com.obsatia.app.activity.tokoonline.PrepareImagesLelangActivity;
import com.obsatia.app.activity.tokoonline.TemplateDeskripsiBarangLelangActivity;

import config.DescriptionTemplate;

import id.te.emmcreload.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J42 browsing auctions, J43 bidding, J44 a new listing, J45 the bid and sale reports. */
@RunWith(RobolectricTestRunner.class)
public class AuctionTest extends LoggedInTest {

    /**
     * Set by openShopOn; a test must call it before using this field.
     */
    private HomeTokoOnlineActivity shop;

    /** Signed in to the shop as the app's member, on the tab of the bottom navigation. */
    private void openShopOn(int tab) {
        // setup runs the activity through create, start and resume.
        shop = Robolectric.buildActivity(HomeTokoOnlineActivity.class).setup().get();
        Screens.await(() -> shop.findViewById(R.id.navigationView) != null);
        ((BottomNavigationView) shop.findViewById(R.id.navigationView)).setSelectedItemId(tab);
        // Idling the main looper runs the work posted by the tab switch before anything is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Before
    public void signIn() {
        // RequestBuilder takes the token from DescriptionTemplate, so without this copy shop
        // requests would carry no session.
        DescriptionTemplate.getInstance().copyFrom(AppSession.getInstance());
    }

    private static boolean shows(Activity activity, String text) {
        // Searches the window's whole view tree, so any view holding the text counts.
        return !Screens.withText(activity.getWindow().getDecorView(), text).isEmpty();
    }

    private static void tapText(Activity activity, String text) {
        // Takes the first match and climbs to its nearest clickable ancestor, since the text view
        // inside a row may not take clicks itself.
        View found = Screens.withText(activity.getWindow().getDecorView(), text).get(0);
        while (!found.isClickable()) found = (View) found.getParent();
        found.performClick();
    }

    private static RecyclerView items(ListBarangLelangActivity list) {
        return list.findViewById(R.id.rv);
    }

    @Test
    public void theAuctionTabShowsCategoriesAndPreviewsAListPagesAndASearchFindsItems() {
        openShopOn(R.id.navigation_auction);
        Screens.await(() -> shows(shop, "Kipas Angin Meja"));
        // A category shows as its name with its product count, e.g. "Elektronik (4)".
        assertTrue(shows(shop, "Elektronik (4)"));
        assertTrue(shows(shop, "Makanan (1)"));
        // each preview item counts down to its closing time
        TextView left = shop.findViewById(R.id.sisa_waktu);
        // Matches an optional day count and then hours, minutes and seconds, e.g. "2 hari
        // 05:59:12" or "05:59:12".
        assertTrue(left.getText().toString(), left.getText().toString().matches("(\\d+ hari )?\\d\\d:\\d\\d:\\d\\d"));

        tapText(shop, "Lihat Semua");
        // Each started intent is built into its activity by hand, which is how the tests follow
        // one screen into the next.
        ListBarangLelangActivity fashion = Robolectric.buildActivity(ListBarangLelangActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        // four a page: the second page loads as the end of the first shows
        Screens.await(() -> items(fashion).getAdapter().getItemCount() == 6);
        // the list's countdowns tick while it is shown
        String shown = ((TextView) items(fashion).getChildAt(0).findViewById(R.id.sisa_waktu)).getText().toString();
        // A change in the first row's text shows that the countdown ticks.
        Screens.await(() -> !shown.equals(((TextView) items(fashion).getChildAt(0).findViewById(R.id.sisa_waktu)).getText().toString()));

        // the search bar looks for auction items on this tab
        EditText search = shop.getSupportActionBar().getCustomView().findViewById(R.id.cari_barang);
        search.setText("kipas");
        // The search runs on the IME search action of the action bar's field, not on each
        // keystroke.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent found = shadowOf(shop).getNextStartedActivity();
        assertEquals(ListBarangLelangActivity.class.getName(), found.getComponent().getClassName());
        ListBarangLelangActivity result = Robolectric.buildActivity(ListBarangLelangActivity.class, found).setup().get();
        Screens.await(() -> items(result).getChildCount() == 1 && shows(result, "Kipas Angin Meja"));
    }

    @Test
    public void anItemCountsDownAndItsBidStepsWithinTheMinimumBeforeTheConfirmation() {
        // The keyword "RT001" narrows the list to one item.
        ListBarangLelangActivity list = Robolectric.buildActivity(ListBarangLelangActivity.class,
                new Intent().putExtra("keyword", "RT001")).setup().get();
        Screens.await(() -> items(list).getChildCount() == 1);
        items(list).getChildAt(0).performClick();
        DetailBarangLelangActivity item = Robolectric.buildActivity(DetailBarangLelangActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        TextView left = item.findViewById(R.id.sisa_waktu);
        // 54 hours after the server started
        Screens.await(() -> left.getText().toString().matches("2 hari 05:59:\\d\\d"));
        // The countdown text is noted so that a later change shows it ticks.
        String before = left.getText().toString();
        Screens.await(() -> !left.getText().toString().equals(before));
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) item.findViewById(R.id.pager_gambar_barang)).getAdapter().getCount());

        TextView bid = item.findViewById(R.id.nilai_bid);
        // The opening bid is shown grouped with dots.
        assertEquals("210.000", bid.getText().toString());
        item.findViewById(R.id.tambahkan_bid).performClick();
        // One tap adds 15.000: 210.000 becomes 225.000.
        assertEquals("225.000", bid.getText().toString());
        // From 225.000, eight steps of 15.000 reach 105.000; a ninth would give 90.000, under the
        // minimum, so it is refused with a toast.
        for (int i = 0; i < 9; i++) item.findViewById(R.id.kurangi_bid).performClick();
        // 105.000 is the last step above the minimum bid of 100.000
        assertEquals("105.000", bid.getText().toString());
        assertEquals("Tidak boleh kurang dari minimum bid {100.000}", ShadowToast.getTextOfLatestToast());

        item.findViewById(R.id.bid).performClick();
        MaterialDialog confirm = Screens.dialogTitled("Konfirmasi Bid");
        // The confirmation shows the item name, then "Rp" and the bid.
        assertEquals("Rice Cooker 1 Liter Rp 105.000", Screens.content(confirm));
        // Declining closes the dialog without placing the bid.
        Screens.press(confirm, DialogAction.NEGATIVE);
        assertFalse(confirm.isShowing());
    }

    @Test
    public void aNewListingTakesImagesTheRegionTheCategoryTheClosingTimeAndTheTemplate() {
        TemplateDeskripsiBarangLelangActivity template = Robolectric.buildActivity(TemplateDeskripsiBarangLelangActivity.class).setup().get();
        ((EditText) template.findViewById(R.id.deskripsi)).setText("Kondisi: baru\nKelengkapan: lengkap");
        // A template is saved first so the form can copy it at the end.
        template.findViewById(R.id.simpan).performClick();
        // The address is stored flagged true, and the form later fills its district from it.
        AppDatabaseHelper.getInstance().insertAddress("Budi Santoso", "6", "DKI Jakarta", "152", "Kota Jakarta Pusat", "2096",
                "Menteng", "Jl. Cikini Raya 5", "10330", true, "081234567890", "", "");
        openShopOn(R.id.navigation_auction);
        shop.findViewById(R.id.fab).performClick();
        PrepareImagesLelangActivity images = Robolectric.buildActivity(PrepareImagesLelangActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        images.findViewById(R.id.lanjut).performClick();
        // Continuing without any image is refused with a toast.
        assertEquals("Silakan pilih gambar barang terlebih dahulu", ShadowToast.getTextOfLatestToast());

        images.findViewById(R.id.tambah_gambar).performClick();
        Intent gallery = shadowOf(images).getNextStartedActivityForResult().intent;
        // A ClipData with two URIs stands for a multi-select in the gallery.
        ClipData two = ClipData.newRawUri("gambar", Uri.parse("file:///sdcard/a.png"));
        two.addItem(new ClipData.Item(Uri.parse("file:///sdcard/b.png")));
        Intent picked = new Intent();
        picked.setClipData(two);
        // The test passes the picked images back as a RESULT_OK answer to the gallery request.
        shadowOf(images).receiveResult(gallery, Activity.RESULT_OK, picked);
        RecyclerView thumbnails = images.findViewById(R.id.rv);
        Screens.await(() -> thumbnails.getChildCount() == 2);
        images.findViewById(R.id.lanjut).performClick();
        Intent details = shadowOf(images).getNextStartedActivity();
        // Both image paths go on under the "images" extra.
        assertEquals(2, details.getStringArrayListExtra("images").size());

        IsiDetailBarangLelangActivity form = Robolectric.buildActivity(IsiDetailBarangLelangActivity.class, details).setup().get();
        // the primary address by default
        assertEquals("Menteng", ((EditText) form.findViewById(R.id.kecamatan)).getText().toString());
        form.findViewById(R.id.kategori).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        KategoriActivity categories = Robolectric.buildActivity(KategoriActivity.class, pick).setup().get();
        RecyclerView rows = categories.findViewById(R.id.rv);
        Screens.await(() -> rows.getChildCount() == 2);
        // The second row is "Makanan", and the next steps check that the form shows it.
        rows.getChildAt(1).performClick();
        // The picker's result code and intent are handed back to the form by the test itself.
        shadowOf(form).receiveResult(pick, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        assertEquals("Makanan", ((EditText) form.findViewById(R.id.kategori)).getText().toString());

        form.findViewById(R.id.waktu_penutupan).performClick();
        // Idling lets the picker fragment appear before okOf looks it up by tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        okOf("DATE_PICKER", form).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        okOf("TIME_PICKER", form).performClick();
        // The closing time reads as a four-digit year, month and day, then hours and minutes.
        assertTrue(((EditText) form.findViewById(R.id.waktu_penutupan)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        form.findViewById(R.id.salin_dr_template_deskripsi).performClick();
        // The saved template is copied verbatim into the description.
        assertEquals("Kondisi: baru\nKelengkapan: lengkap", ((EditText) form.findViewById(R.id.deskripsi)).getText().toString());
    }

    /** The OK button of the date or time picker shown under the tag. */
    private static View okOf(String tag, androidx.fragment.app.FragmentActivity activity) {
        androidx.fragment.app.DialogFragment picker = (androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // The OK button's id is looked up by its resource name at run time.
        return picker.getDialog().findViewById(activity.getResources().getIdentifier("mdtp_ok", "id", activity.getPackageName()));
    }

    @Test
    public void theReportsOpenTheBidAndTheSaleWhoseStatusDialogCancelsIt() {
        // The report tab lists the finished bids and the sold items.
        openShopOn(R.id.navigation_report);
        Screens.await(() -> shows(shop, "Bid selesai"));
        tapText(shop, "Bid selesai");
        DetailBidSelesaiActivity won = Robolectric.buildActivity(DetailBidSelesaiActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        assertTrue(shows(won, "Sarung Celana Sarung SARCEL Grosir Promo LEBARAN"));

        tapText(shop, "Barang lelang terjual");
        Intent sold = shadowOf(shop).getNextStartedActivity();
        DetailTransaksiLelangActivity sale = Robolectric.buildActivity(DetailTransaksiLelangActivity.class, sold).setup().get();
        TextView status = sale.findViewById(R.id.status_tagihan);
        // The sale starts as "Diproses" once it has loaded.
        Screens.await(() -> status.getText().toString().equals("Diproses"));
        assertTrue(shows(sale, "Jaket Kulit Pria Bekas"));

        // The same cancellation is tried twice: the first succeeds and the second must fail.
        for (int attempt = 0; attempt < 2; attempt++) {
            sale.findViewById(R.id.update_status).performClick();
            MaterialDialog statuses = Screens.dialogTitled("Update Status Pesanan");
            // Index 2 leads to cancelling, as the reason dialog that follows shows.
            statuses.setSelectedIndex(2);
            Screens.press(statuses, DialogAction.POSITIVE);
            MaterialDialog reason = Screens.dialogTitled("Batalkan Transaksi");
            reason.getInputEditText().setText("Stok habis");
            Screens.press(reason, DialogAction.POSITIVE);
            // Only the first attempt gets the success dialog, and the status then turns to
            // "Dibatalkan".
            if (attempt == 0) {
                Screens.press(Screens.dialogTitled("Berhasil"), DialogAction.POSITIVE);
                Screens.await(() -> status.getText().toString().equals("Dibatalkan"));
            }
        }
        // a cancelled sale is not cancelled again
        assertEquals("Maaf transaksi gagal dibatalkan", Screens.content(Screens.dialogTitled("Gagal")));

        sale.findViewById(R.id.komplain_barang).performClick();
        // The complaints screen opens from the sale, and its "Detail" opens the seller's complaint
        // detail.
        KomplainSisiPenjualActivity complaints = Robolectric.buildActivity(KomplainSisiPenjualActivity.class, shadowOf(sale).getNextStartedActivity()).setup().get();
        tapText(complaints, "Detail");
        Intent detail = shadowOf(complaints).getNextStartedActivity();
        assertEquals(DetailKomplainSisiPenjualActivity.class.getName(), detail.getComponent().getClassName());
        Robolectric.buildActivity(DetailKomplainSisiPenjualActivity.class, detail).setup();

        backend.stop(); // a cancellation that can't reach the server takes its progress away
        sale.findViewById(R.id.update_status).performClick();
        MaterialDialog statuses = Screens.dialogTitled("Update Status Pesanan");
        statuses.setSelectedIndex(2);
        Screens.press(statuses, DialogAction.POSITIVE);
        Screens.dialogTitled("Batalkan Transaksi").getInputEditText().setText("Stok habis");
        Screens.press(Screens.dialog(), DialogAction.POSITIVE);
        // Passes once no showing MaterialDialog still reads "Membatalkan transaksi..", that is,
        // once the progress dialog has closed after the failed request.
        Screens.await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(shown -> shown.isShowing()
                && shown instanceof MaterialDialog && "Membatalkan transaksi..".equals(Screens.content((MaterialDialog) shown))));
    }
}
