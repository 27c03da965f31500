/*
 * Exercises the shop's cart, checkout, address book, order list, order follow-up and account tab
 * under Robolectric, starting each screen from the Intent its caller recorded, so screens are
 * chained the way the app opens them. The helpers keep that chain: answer() pops the pending
 * for-result Intent, runs the screen, checks it finished and hands its result back, and pick()
 * uses it to choose a row on a list screen. Waits go through Screens.await, which idles the main
 * looper until the backend's answers arrive on other threads. Cart items and addresses are seeded
 * and checked through AppDatabaseHelper.
 */
package com.obsatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.AppDatabaseHelper;
import app.database.AppSession;
import app.model.Address;

import com.afollestad.materialdialogs.DialogAction;
import com.obsatia.app.activity.tokoonline.CartActivity;
import com.obsatia.app.activity.tokoonline.DaftarAlamatActivity;
import com.obsatia.app.activity.tokoonline.DetailBarangActivity;
import com.obsatia.app.activity.tokoonline.DetailTransaksiTokoOnlineActivity;
import com.obsatia.app.activity.tokoonline.EditAlamatActivity;
import com.obsatia.app.activity.tokoonline.EditDetailPesananActivity;
import com.obsatia.app.activity.tokoonline.InputAlamatTanpaSaveDiDBActivity;
import com.obsatia.app.activity.tokoonline.InputDetailPesananActivity;
import com.obsatia.app.activity.tokoonline.KecamatanActivity;
import com.obsatia.app.activity.tokoonline.KotaActivity;
import com.obsatia.app.activity.tokoonline.ListBarangBelanjaActivity;
import com.obsatia.app.activity.tokoonline.MapLokasiActivity;
import com.obsatia.app.activity.tokoonline.PilihKurirActivity;
import com.obsatia.app.activity.tokoonline.PilihMetodePembayaranActivity;
import com.obsatia.app.activity.tokoonline.PropinsiActivity;
import com.obsatia.app.activity.tokoonline.ShippingActivity;
import com.obsatia.app.activity.tokoonline.TambahAlamatActivity;

import config.DescriptionTemplate;

import id.te.emmcreload.R;

import java.util.List;

import model.CartItem;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J36 the cart, J37 checkout, J38 the address book; signed in to the shop as the app's member. */
@RunWith(RobolectricTestRunner.class)
public class ShopOrderTest extends LoggedInTest {

    /** Signed in, the shop's home loads its settings (couriers, payments). */
    @Before
    public void openTheShop() {
        // The shop reads the signed-in member from DescriptionTemplate, so the session is copied
        // there before any shop screen is built.
        DescriptionTemplate.getInstance().copyFrom(AppSession.getInstance());
        Robolectric.buildActivity(com.obsatia.app.activity.tokoonline.HomeTokoOnlineActivity.class).setup();
        // An empty JSON array means the home screen's settings call has not answered yet; checkout
        // steps later need the courier codes to be filled.
        Screens.await(() -> !config.AppPreferences.getInstance().getCourierCodes().equals("[]"));
    }

    /** The product the backend finds for the keyword, as the list hands it on. */
    private static model.Product product(String keyword) {
        // Needs exactly one search hit for the keyword, otherwise the wait below times out.
        ListBarangBelanjaActivity list = Robolectric.buildActivity(ListBarangBelanjaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ListBarangBelanjaActivity.class).putExtra("keyword", keyword)).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv);
        Screens.await(() -> rv.getChildCount() == 1);
        // The product comes from the detail Intent that the row's click records, not from the
        // row's views.
        rv.getChildAt(0).performClick();
        return (model.Product) shadowOf(list).getNextStartedActivity().getSerializableExtra("produk");
    }

    private static void tapText(Activity activity, String text) {
        // Taps the first shown view whose text matches exactly; with no match, get(0) throws
        // instead of passing.
        Screens.withText(activity.getWindow().getDecorView(), text).get(0).performClick();
    }

    private static boolean shows(Activity activity, String text) {
        // Only views that are shown count, so hidden text does not make this true.
        return !Screens.withText(activity.getWindow().getDecorView(), text).isEmpty();
    }

    /** Starts the screen the activity asked a result of, runs the user's part, and hands its result back. */
    private static <T extends Activity> T answer(Activity asker, Class<T> type, java.util.function.Consumer<T> user) {
        // Pops the oldest pending for-result Intent, so calls must follow the order in which the
        // asker started its screens.
        Intent asked = shadowOf(asker).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), asked.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, asked).setup().get();
        user.accept(screen);
        // The user's part must end the screen; a screen that stays open fails here before its
        // result is read.
        assertTrue(screen.isFinishing());
        // Delivers the screen's result code and data to the asker, which runs its onActivityResult
        // path.
        shadowOf(asker).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    /**
     * Adds a product with a colour, size, extra item and note, checks the cart's text and price,
     * edits it and then deletes it.
     */
    @Test
    public void cartKeepsTheChosenVariationsQuantityAndNoteAndFollowsEditsAndDeletes() {
        DetailBarangActivity detail = Robolectric.buildActivity(DetailBarangActivity.class,
                new Intent().putExtra("produk", product("FP001"))).setup().get();
        detail.findViewById(R.id.beli).performClick();
        answer(detail, InputDetailPesananActivity.class, order -> {
            tapText(order, "Merah");
            tapText(order, "XL - Rp 130.000");
            tapText(order, "+");
            ((EditText) order.findViewById(R.id.catatan_tambahan)).setText("Dibungkus kado");
            // Pressing buy on the order form is what finishes it, so answer() can hand its result
            // back to the detail screen.
            order.findViewById(R.id.beli).performClick();
        });
        assertTrue(detail.isFinishing());
        // The form starts at one, and the single "+" tap makes it two.
        assertEquals(2, AppDatabaseHelper.getInstance().getCartQuantityTotal());

        ActivityController<CartActivity> cartScreen = Robolectric.buildActivity(CartActivity.class).setup();
        CartActivity cart = cartScreen.get();
        // the size's own price, twice
        for (String text : new String[] {"Merah", "XL - Rp 130.000", "Jumlah barang: 2", "Dibungkus kado", "Rp 260.000"}) {
            // 2 × Rp 130.000 = Rp 260.000, the last text in the loop.
            assertTrue(text, shows(cart, text));
        }
        tapText(cart, "Ubah");
        answer(cart, EditDetailPesananActivity.class, edit -> {
            // Tapping the chosen size a second time clears it, so the price falls back to the
            // product's own pricing.
            tapText(edit, "XL - Rp 130.000");
            tapText(edit, "+");
            edit.findViewById(R.id.beli).performClick();
        });
        // three, no size: the wholesale price for 3 to 5
        assertTrue(shows(cart, "Jumlah barang: 3"));
        // Rp 345.000 for three items is Rp 115.000 each.
        assertTrue(shows(cart, "Rp 345.000"));

        tapText(cart, "Hapus");
        // The delete empties the row container right away, with no wait, and the database total
        // below drops to zero with it.
        assertEquals(0, ((LinearLayout) cart.findViewById(R.id.layout_item_cart)).getChildCount());
        assertEquals("Keranjang belanja Anda kosong", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppDatabaseHelper.getInstance().getCartQuantityTotal());
    }

    /** The shipping screen over a cart of two shirts (600 g), with no address stored. */
    private ShippingActivity shippingForTwoShirts() throws Exception {
        // Two of the product with no variations and no note, stored before the screen is built so
        // that it reads them when it starts.
        AppDatabaseHelper.getInstance().saveCartItem(new CartItem(product("FP001"), 2, new JSONArray(), ""));
        return Robolectric.buildActivity(ShippingActivity.class).setup().get();
    }

    /** Picks on the picker the screen opened the row with the text. */
    private static void pick(Activity asker, Class<? extends Activity> picker, String row) {
        // Handles both kinds of list screen: a ListView gets a real item click with its position,
        // and any other list gets a click on the parent of the matching text, which is taken to be
        // the row.
        answer(asker, picker, list -> {
            View found = Screens.withText(list.getWindow().getDecorView(), row).get(0);
            if (list.findViewById(R.id.list) instanceof ListView) {
                ListView items = list.findViewById(R.id.list);
                int position = items.getPositionForView(found);
                // The position is passed as the id too, because the pickers are only told which
                // row was tapped.
                items.performItemClick(found, position, position);
            } else {
                ((View) found.getParent()).performClick();
            }
        });
    }

    /** Types the recipient and picks the region on the address form's pickers. */
    private static void fillRecipientAndRegion(Activity form, String province, String city, String district) {
        ((EditText) form.findViewById(R.id.nama_penerima)).setText("Budi Santoso");
        ((EditText) form.findViewById(R.id.no_telepon)).setText("081234567890");
        // Each picker depends on the one before it: the city list needs a province, and the
        // district list needs a city, so the order here matters.
        form.findViewById(R.id.propinsi).performClick();
        pick(form, PropinsiActivity.class, province);
        form.findViewById(R.id.kota).performClick();
        pick(form, KotaActivity.class, city);
        form.findViewById(R.id.kecamatan).performClick();
        pick(form, KecamatanActivity.class, district);
    }

    /**
     * Runs checkout from the empty state through address, courier, payment and coupon to a placed
     * order, and checks the backend's total on the order detail.
     */
    @Test
    public void checkoutTakesATypedAddressACourierAPaymentAndACouponAndShowsTheBackendsTotal() throws Exception {
        ShippingActivity shipping = shippingForTwoShirts();
        shipping.findViewById(R.id.bayar).performClick();
        // Paying before a courier is chosen is refused with a toast and nothing else happens.
        assertEquals("Silakan pilih kurir terlebih dahulu", ShadowToast.getTextOfLatestToast());

        // an address typed without saving it
        shipping.findViewById(R.id.set_alamat).performClick();
        // Uses the form that does not save to the database, so the address only travels back in
        // the result Intent.
        answer(shipping, InputAlamatTanpaSaveDiDBActivity.class, form -> {
            fillRecipientAndRegion(form, "DKI Jakarta", "Kota Jakarta Pusat", "Menteng");
            ((EditText) form.findViewById(R.id.alamat)).setText("Jl. Cikini Raya 5");
            form.findViewById(R.id.simpan_alamat).performClick();
        });
        // the courier's rate to Jakarta Pusat for 1 kg
        Screens.await(() -> shows(shipping, "JNE REG Rp 11.000 (2-3 hari kerja)"));
        // The recipient summary ends with the typed phone number, which shows the form's result
        // reached the shipping screen.
        assertTrue(String.valueOf(((TextView) shipping.findViewById(R.id.alamat_penerima)).getText()).endsWith("081234567890"));

        shipping.findViewById(R.id.pilih_kurir).performClick();
        // Choosing a Rp 10.000 courier replaces the one suggested after the address was set.
        pick(shipping, PilihKurirActivity.class, "POS Indonesia Paket Kilat Khusus - Rp 10.000 (2-4 hari)");
        shipping.findViewById(R.id.pilih_metode_pembayaran).performClick();
        pick(shipping, PilihMetodePembayaranActivity.class, "Transfer Bank");

        EditText coupon = shipping.findViewById(R.id.kode_voucher);
        coupon.setText("BUKANKUPON");
        shipping.findViewById(R.id.cek_voucher).performClick();
        // A wrong code brings up a failure dialog; it is closed before the second try so that the
        // latest dialog is the new one.
        assertEquals("Maaf voucher tidak valid", Screens.content(Screens.dialogTitled("Gagal")));
        Screens.press(Screens.dialog(), DialogAction.POSITIVE);
        coupon.setText("hemat10");
        shipping.findViewById(R.id.cek_voucher).performClick();
        // The total below is read only after the success dialog is shown: 10% of Rp 250.000 is Rp
        // 25.000, capped at Rp 20.000, so Rp 250.000 + Rp 10.000 − Rp 20.000 = Rp 240.000.
        Screens.press(Screens.dialogTitled("Berhasil"), DialogAction.POSITIVE);
        // Rp 250.000 of shirts and Rp 10.000 of shipping, less 10% of the shirts (at most Rp 20.000)
        assertEquals("Rp 240.000", String.valueOf(((TextView) shipping.findViewById(R.id.total_pembayaran)).getText()));

        shipping.findViewById(R.id.bayar).performClick();
        // With courier, payment and coupon set, the empty orderer name is the next check that
        // stops payment.
        assertEquals("Silakan isi nama pemesan terlebih dahulu", ShadowToast.getTextOfLatestToast());
        ((EditText) shipping.findViewById(R.id.nama_pemesan)).setText("Budi Santoso");
        ((EditText) shipping.findViewById(R.id.alamat_pemesan)).setText("Jl. Cikini Raya 5");
        shipping.findViewById(R.id.bayar).performClick();
        // The screen finishes only once the order call has answered, so the waiting happens here.
        Screens.await(shipping::isFinishing);

        Intent placed = shadowOf(shipping).getNextStartedActivity();
        DetailTransaksiTokoOnlineActivity detail = Robolectric.buildActivity(DetailTransaksiTokoOnlineActivity.class, placed).setup().get();
        // Keeps only the digits of the unique code; the bill is the discounted total plus that
        // code.
        String unique = String.valueOf(((TextView) detail.findViewById(R.id.kode_unik)).getText()).replaceAll("\\D", "");
        // For example, a code of 123 gives 240123, formatted as "240,123" with the default
        // locale's grouping and shown as "Rp 240.123" once the comma becomes a dot.
        assertEquals("Rp " + String.format("%,d", 240000 + Integer.parseInt(unique)).replace(',', '.'),
                String.valueOf(((TextView) detail.findViewById(R.id.total_tagihan)).getText()));
        assertTrue(shows(detail, "Menunggu Pembayaran"));
        // Placing the order empties the stored cart.
        assertTrue(AppDatabaseHelper.getInstance().getCartItems().isEmpty());
    }

    /**
     * Runs the address book end to end: checks the form's validation, adds an address with its
     * region and map location, adds a second one directly, then edits, makes primary and deletes.
     */
    @Test
    public void anAddressIsAddedWithItsRegionsAndLocationThenEditedMadePrimaryAndDeleted() {
        ActivityController<DaftarAlamatActivity> bookScreen = Robolectric.buildActivity(DaftarAlamatActivity.class,
                new Intent().putExtra("pilih_alamat", false)).setup();
        DaftarAlamatActivity book = bookScreen.get();
        tapText(book, "Tambah Alamat");
        // The book starts the add form with a plain startActivity, so its Intent is taken from the
        // started activities, not from the for-result queue.
        TambahAlamatActivity form = Robolectric.buildActivity(TambahAlamatActivity.class, shadowOf(book).getNextStartedActivity()).setup().get();
        form.findViewById(R.id.kota).performClick();
        // The city field refuses to open before a province is chosen.
        assertEquals("Silakan pilih propinsi terlebih dahulu", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.simpan_alamat).performClick();
        assertEquals("Wajib diisi", String.valueOf(((EditText) form.findViewById(R.id.nama_penerima)).getError()));
        // A failed save leaves the form open, with the error set on the recipient field.
        assertFalse(form.isFinishing());

        fillRecipientAndRegion(form, "Jawa Barat", "Kota Bandung", "Coblong");
        form.findViewById(R.id.lokasi_map).performClick();
        answer(form, MapLokasiActivity.class, map -> {
            ((EditText) map.findViewById(R.id.latitude)).setText("-6.8912");
            ((EditText) map.findViewById(R.id.longitude)).setText("107.6101");
            // Choosing the typed coordinates returns them to the form, which then looks up the
            // street and postal code.
            map.findViewById(R.id.pilih).performClick();
        });
        // the geocoder fills the street and the postal code
        Screens.await(() -> ((EditText) form.findViewById(R.id.kodepos)).getText().toString().equals("40132"));
        assertTrue(((EditText) form.findViewById(R.id.alamat)).getText().toString().startsWith("Jl. Ganesha No.10"));
        form.findViewById(R.id.simpan_alamat).performClick();
        // With every required field filled, the save closes the form.
        assertTrue(form.isFinishing());

        // A second address, stored directly and not primary, so that the list has two rows.
        AppDatabaseHelper.getInstance().insertAddress("Siti Aminah", "152", "DKI Jakarta", "152", "Kota Jakarta Pusat", "2096",
                "Menteng", "Jl. Cikini Raya 5", "10330", false, "081298765432", "", "");
        // Pausing and resuming the book lets its resume path run before its rows are counted
        // further down.
        bookScreen.pause().resume();
        List<Address> stored = AppDatabaseHelper.getInstance().getAddresses();
        // The first stored address is the one saved from the form, with the latitude typed on the
        // map and the district id from the picker.
        assertEquals("-6.8912", stored.get(0).getLatitude());
        assertEquals("318", stored.get(0).getDistrictId());

        RecyclerView rows = book.findViewById(R.id.rv);
        Screens.await(() -> rows.getChildCount() == 2);
        // The first row is the form's address, which the edit screen is checked against below by
        // its district.
        rows.getChildAt(0).findViewById(R.id.edit_alamat).performClick();
        EditAlamatActivity edit = Robolectric.buildActivity(EditAlamatActivity.class, shadowOf(book).getNextStartedActivity()).setup().get();
        assertEquals("Coblong", ((EditText) edit.findViewById(R.id.kecamatan)).getText().toString());
        ((EditText) edit.findViewById(R.id.nama_penerima)).setText("Budi S.");
        edit.findViewById(R.id.simpan_alamat).performClick();

        bookScreen.pause().resume();
        // Waits for both rows and the edited name, since the list is refilled after the resume.
        Screens.await(() -> rows.getChildCount() == 2 && shows(book, "Budi S."));
        View second = rows.getChildAt(1);
        second.findViewById(R.id.alamat_utama).performClick();
        // Making an address primary needs a confirmation in a dialog; once confirmed, the list
        // puts that address first.
        Screens.press(Screens.dialogTitled("Alamat Utama"), DialogAction.POSITIVE);
        // the primary address comes first
        Screens.await(() -> "Siti Aminah".equals(String.valueOf(((TextView) rows.getChildAt(0).findViewById(R.id.nama_penerima)).getText())));
        rows.getChildAt(0).findViewById(R.id.hapus_alamat).performClick();
        // The primary row's delete is refused with a toast, and no dialog appears.
        assertEquals("Alamat utama tidak bisa dihapus", ShadowToast.getTextOfLatestToast());
        rows.getChildAt(1).findViewById(R.id.hapus_alamat).performClick();
        // Any other row is deleted only after the confirmation dialog is accepted.
        Screens.press(Screens.dialogTitled("Hapus Alamat"), DialogAction.POSITIVE);
        Screens.await(() -> rows.getChildCount() == 1);
        // The only address left is the one that was made primary.
        assertEquals("Siti Aminah", AppDatabaseHelper.getInstance().getAddresses().get(0).getRecipientName());
    }

    /** Places an order of the product through checkout, to the stored address; returns its invoice. */
    private String placeOrder(String keyword, String payment) throws Exception {
        // One item with no variations; checkout takes the stored address, so callers must insert
        // one first.
        AppDatabaseHelper.getInstance().saveCartItem(new CartItem(product(keyword), 1, new JSONArray(), ""));
        ShippingActivity shipping = Robolectric.buildActivity(ShippingActivity.class).setup().get();
        // Waits until no view shows "-" or the courier name is longer than one character, that is,
        // until the default courier has been filled in.
        Screens.await(() -> !shows(shipping, "-") || ((TextView) shipping.findViewById(R.id.nama_ekspedisi)).getText().length() > 1);
        shipping.findViewById(R.id.pilih_metode_pembayaran).performClick();
        pick(shipping, PilihMetodePembayaranActivity.class, payment);
        ((EditText) shipping.findViewById(R.id.nama_pemesan)).setText("Budi Santoso");
        ((EditText) shipping.findViewById(R.id.alamat_pemesan)).setText("Jl. Cikini Raya 5");
        shipping.findViewById(R.id.bayar).performClick();
        Screens.await(shipping::isFinishing);
        // The detail screen's Intent carries the raw order answer; the invoice is read from its
        // data object.
        return new org.json.JSONObject(shadowOf(shipping).getNextStartedActivity().getStringExtra("data_raw")).getJSONObject("data").getString("invoice");
    }

    /** The order's detail, as the order list opens it. */
    private static DetailTransaksiTokoOnlineActivity detail(String invoice) {
        DetailTransaksiTokoOnlineActivity detail = Robolectric.buildActivity(DetailTransaksiTokoOnlineActivity.class,
                new Intent().putExtra("invoice", invoice)).setup().get();
        // The invoice text appears only after the detail has loaded from the backend.
        Screens.await(() -> shows(detail, invoice));
        return detail;
    }

    private static String status(Activity detail) {
        // The status text is read as shown, so callers compare it with the UI's wording.
        return String.valueOf(((TextView) detail.findViewById(R.id.status_tagihan)).getText());
    }

    /**
     * Places two orders with different payments, then searches, cancels one, filters by status and
     * confirms the other's bank transfer.
     */
    @Test
    public void ordersAreListedSearchedAndFilteredCancelledAndTheirPaymentConfirmed() throws Exception {
        AppDatabaseHelper.getInstance().insertAddress("Budi Santoso", "6", "DKI Jakarta", "152", "Kota Jakarta Pusat", "2096",
                "Menteng", "Jl. Cikini Raya 5", "10330", true, "081234567890", "", "");
        String shirt = placeOrder("FP001", "Transfer Bank");
        String crisps = placeOrder("MK001", "Bayar di Tempat (COD)");

        ActivityController<com.obsatia.app.activity.tokoonline.HomeTokoOnlineActivity> shopScreen =
                Robolectric.buildActivity(com.obsatia.app.activity.tokoonline.HomeTokoOnlineActivity.class).setup();
        com.obsatia.app.activity.tokoonline.HomeTokoOnlineActivity shop = shopScreen.get();
        Screens.await(() -> shop.findViewById(R.id.navigationView) != null);
        // While this block holds the backend's monitor, any backend code that synchronizes on the
        // same object waits, so the tab's first list request cannot answer before the search field
        // exists.
        synchronized (backend) { // the first list is answered only after the search has begun
            ((com.google.android.material.bottomnavigation.BottomNavigationView) shop.findViewById(R.id.navigationView)).setSelectedItemId(R.id.navigation_report);
            Screens.await(() -> shop.findViewById(R.id.cari_invoice) != null);
        }
        // The order list is found next to the search button, two levels up, rather than by an id
        // on the screen.
        RecyclerView orders = ((View) shop.findViewById(R.id.cari_invoice).getParent().getParent()).findViewById(R.id.rv);
        ((EditText) shop.findViewById(R.id.keyword)).setText("keripik");
        shop.findViewById(R.id.cari_invoice).performClick();
        // The keyword narrows the two orders to the one containing that product.
        Screens.await(() -> orders.getAdapter().getItemCount() == 1 && shows(shop, crisps));

        // the order waiting for payment is cancelled with a reason; only then is it listed as cancelled
        DetailTransaksiTokoOnlineActivity cod = detail(crisps);
        assertEquals("Menunggu Pembayaran", status(cod));
        assertTrue(shows(cod, "Keripik Singkong Pedas"));
        cod.findViewById(R.id.batalkan_transaksi).performClick();
        // Cancelling asks for a reason in an input dialog, then shows a success dialog that must
        // be closed before the status updates.
        com.afollestad.materialdialogs.MaterialDialog reason = Screens.dialogTitled("Batalkan Transaksi");
        reason.getInputEditText().setText("Salah pesan");
        Screens.press(reason, DialogAction.POSITIVE);
        Screens.press(Screens.dialogTitled("Berhasil"), DialogAction.POSITIVE);
        Screens.await(() -> status(cod).equals("Dibatalkan"));
        // A cancelled order no longer offers the cancel button.
        assertFalse(cod.findViewById(R.id.batalkan_transaksi).isShown());

        ((EditText) shop.findViewById(R.id.keyword)).setText("");
        ((android.widget.Spinner) shop.findViewById(R.id.group_filter_invoice)).setSelection(6);
        // The keyword is cleared and the filter changed before searching again, and only the
        // cancelled order comes back.
        shop.findViewById(R.id.cari_invoice).performClick();
        Screens.await(() -> orders.getAdapter().getItemCount() == 1 && shows(shop, crisps));

        // the bank transfer is confirmed: an empty field is refused, then the order waits for the check
        DetailTransaksiTokoOnlineActivity transfer = detail(shirt);
        transfer.findViewById(R.id.konfirmasi_pembayaran).performClick();
        // The confirmation form is checked first with every field empty, then filled through its
        // bank dialog and date picker.
        answer(transfer, com.obsatia.app.activity.tokoonline.KonfirmasiPembayaranActivity.class, form -> {
            form.findViewById(R.id.konfirmasi).performClick();
            assertEquals("Wajib diisi", String.valueOf(((EditText) form.findViewById(R.id.tujuan_transfer)).getError()));
            form.findViewById(R.id.tujuan_transfer).performClick();
            com.afollestad.materialdialogs.MaterialDialog banks = Screens.dialogTitled("Bank Tujuan");
            // Taps the second bank in the dialog's list, which the check below expects to fill in
            // "BRI".
            banks.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
            form.findViewById(R.id.tanggal_transfer).performClick();
            // Lets the fragment transaction that shows the date picker run, so the lookup below
            // finds it.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            com.wdullaer.materialdatetimepicker.date.DatePickerDialog picker = (com.wdullaer.materialdatetimepicker.date.DatePickerDialog)
                    form.getSupportFragmentManager().findFragmentByTag("");
            // The OK button's id belongs to the picker library, so it is looked up by name; the
            // default date is accepted.
            picker.getDialog().findViewById(form.getResources().getIdentifier("mdtp_ok", "id", form.getPackageName())).performClick();
            assertEquals("BRI", ((EditText) form.findViewById(R.id.tujuan_transfer)).getText().toString());
            assertFalse(((EditText) form.findViewById(R.id.tanggal_transfer)).getText().toString().isEmpty());
            form.findViewById(R.id.konfirmasi).performClick();
            Screens.press(Screens.dialogTitled("Berhasil"), DialogAction.POSITIVE);
        });
        // After a confirmed transfer the order waits for verification, and the confirm button is
        // hidden.
        Screens.await(() -> status(transfer).equals("Menunggu Verifikasi"));
        assertFalse(transfer.findViewById(R.id.konfirmasi_pembayaran).isShown());
    }

    /**
     * Opens the complaint, complaint-form, complaint-detail, receipt and review screens from one
     * placed order, and checks the complaint form's choices and media.
     */
    @Test
    public void complaintReceiptAndReviewScreensOpenFromAnOrder() throws Exception {
        AppDatabaseHelper.getInstance().insertAddress("Budi Santoso", "6", "DKI Jakarta", "152", "Kota Jakarta Pusat", "2096",
                "Menteng", "Jl. Cikini Raya 5", "10330", true, "081234567890", "", "");
        DetailTransaksiTokoOnlineActivity detail = detail(placeOrder("FP002", "Transfer Bank"));
        detail.findViewById(R.id.komplain).performClick();
        com.obsatia.app.activity.tokoonline.KomplainActivity complaints = Robolectric.buildActivity(
                com.obsatia.app.activity.tokoonline.KomplainActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // the three rows one below the other, each on the screen
        android.widget.LinearLayout rows = complaints.findViewById(R.id.layout_list_komplain);
        // getGlobalVisibleRect is true only when some part of the row lies on the screen.
        for (int i = 0; i < 3; i++) assertTrue(rows.getChildAt(i).getGlobalVisibleRect(new android.graphics.Rect()));
        rows.getChildAt(2).findViewById(R.id.komplain).performClick();
        com.obsatia.app.activity.tokoonline.IsiKomplainActivity form = Robolectric.buildActivity(
                com.obsatia.app.activity.tokoonline.IsiKomplainActivity.class, shadowOf(complaints).getNextStartedActivity()).setup().get();
        // one solution at a time, with its description
        tapText(form, "Pengembalian Uang");
        tapText(form, "Penggantian Barang");
        assertFalse(((android.widget.RadioButton) form.findViewById(R.id.pengembalian_uang)).isChecked());
        assertTrue(form.findViewById(R.id.penggantian_barang_desc).isShown());

        // a photo, cropped square by the cropper
        java.io.File photo = new java.io.File(form.getCacheDir(), "foto.png");
        // A 300 × 200 image, not square, so that the square check on the crop below means
        // something.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        form.findViewById(R.id.tambah_foto_video).performClick();
        // The first option on the add-media dialog leads to the cropper, which first asks the
        // gallery for the photo.
        Screens.dialogTitled("Tambah foto atau video").getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        answer(form, com.theartofdev.edmodo.cropper.CropImageActivity.class, cropper -> {
            Intent gallery = shadowOf(cropper).getNextStartedActivityForResult().intent;
            // Returns the photo file to the cropper as the gallery's pick; the cropper then
            // finishes with its own result for the form.
            shadowOf(cropper).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        });
        // a video from the gallery, played on its screen
        form.findViewById(R.id.tambah_foto_video).performClick();
        Screens.dialogTitled("Tambah foto atau video").getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        // Takes the second option on the video dialog, whose gallery request is answered directly
        // below.
        Screens.dialogTitled("Ambil Video").getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("file:///sdcard/komplain.mp4")));
        RecyclerView media = form.findViewById(R.id.rv_gambar_komplain);
        // Two items: the cropped photo and the video.
        Screens.await(() -> media.getChildCount() == 2);
        // The crop is found as the first cache file whose name starts with "crop_".
        android.graphics.Bitmap cropped = android.graphics.BitmapFactory.decodeFile(form.getCacheDir().listFiles((d, n) -> n.startsWith("crop_"))[0].getPath());
        assertEquals(cropped.getWidth(), cropped.getHeight());
        media.getChildAt(1).performClick();
        Intent play = shadowOf(form).getNextStartedActivity();
        // The video row hands its URI on as a string extra, unchanged.
        assertEquals("file:///sdcard/komplain.mp4", play.getStringExtra("uri"));
        Robolectric.buildActivity(com.obsatia.app.activity.tokoonline.PlayVideoActivity.class, play).setup();

        tapText(complaints, "Detail");
        Activity complaint = Robolectric.buildActivity(com.obsatia.app.activity.tokoonline.DetailKomplainActivity.class,
                shadowOf(complaints).getNextStartedActivity()).setup().get();
        complaint.findViewById(R.id.ubah_solusi).performClick();
        // Changing the solution opens a dialog; the wait fails if it never appears.
        Screens.dialogTitled("Ubah Solusi");

        detail.findViewById(R.id.terima_barang).performClick();
        Activity received = Robolectric.buildActivity(com.obsatia.app.activity.tokoonline.TerimaBarangActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        received.findViewById(R.id.ulas).performClick();
        Robolectric.buildActivity(com.obsatia.app.activity.tokoonline.UlasBarangActivity.class, shadowOf(received).getNextStartedActivity()).setup();
        // Built with no Intent, only to show that the screen sets up without one.
        Robolectric.buildActivity(com.obsatia.app.activity.tokoonline.HistoryPengirimanActivity.class).setup();
    }

    /**
     * Opens the account tab as the signed-in member, checks the screens it starts, then signs out
     * and finds the sign-in dialog on the new home screen.
     */
    @Test
    public void theAccountTabShowsTheGuestOpensItsScreensAndSignsOut() {
        com.obsatia.app.activity.tokoonline.HomeTokoOnlineActivity shop =
                Robolectric.buildActivity(com.obsatia.app.activity.tokoonline.HomeTokoOnlineActivity.class).setup().get();
        Screens.await(() -> shop.findViewById(R.id.navigationView) != null);
        ((com.google.android.material.bottomnavigation.BottomNavigationView) shop.findViewById(R.id.navigationView)).setSelectedItemId(R.id.navigation_account);
        // The account tab's views exist only after the tab has been selected and laid out.
        Screens.await(() -> shop.findViewById(R.id.guest_name) != null);
        assertTrue(shows(shop, "Budi Santoso"));
        assertTrue(shows(shop, "M0001"));

        tapText(shop, "Daftar Alamat");
        Intent book = shadowOf(shop).getNextStartedActivity();
        assertEquals(DaftarAlamatActivity.class.getName(), book.getComponent().getClassName());
        // The default of true means the assertion holds only if the extra was set to false.
        assertFalse(book.getBooleanExtra("pilih_alamat", true));
        tapText(shop, "Template Deskripsi Lelang");
        Robolectric.buildActivity(com.obsatia.app.activity.tokoonline.TemplateDeskripsiBarangLelangActivity.class,
                shadowOf(shop).getNextStartedActivity()).setup();

        // Signing out finishes the home screen, clears the shop session and starts the home screen
        // again.
        tapText(shop, "Keluar");
        assertTrue(shop.isFinishing());
        assertFalse(DescriptionTemplate.getInstance().isLoggedIn());
        Intent again = shadowOf(shop).getNextStartedActivity();
        com.obsatia.app.activity.tokoonline.HomeTokoOnlineActivity signIn =
                Robolectric.buildActivity(com.obsatia.app.activity.tokoonline.HomeTokoOnlineActivity.class, again).setup().get();
        Screens.await(() -> {
            // Searches every dialog that was shown, not just the latest, for a showing one with
            // the sign-in text.
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && !Screens.withText(d.getWindow().getDecorView(), "Masuk untuk berbelanja").isEmpty()) return true;
            }
            return false;
        });
        // Without a session the home screen shows no bottom navigation.
        assertTrue(signIn.findViewById(R.id.navigationView) == null);
    }
}
