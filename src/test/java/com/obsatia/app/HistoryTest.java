/*
 * Tests the transaction history list: its filter dialog, the row menu's "Topup Lagi", "Detail" and
 * "Keluhan" actions, and the detail screen. Rows are stored straight into the database helper,
 * then the history fragment is shown in a bare AppCompatActivity and its ListView is found by
 * walking the view tree. Row actions scroll a row into view, open its "⋮" menu and tap an entry.
 * Each result is then checked through the started intent, the activity built from that intent, or
 * the messages the backend received.
 */
package com.obsatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.database.AppDatabaseHelper;
import app.payment.ui.TransactionFilterFragment;
import app.payment.ui.TransactionHistoryFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obsatia.app.activity.BPJSActivity;
import com.obsatia.app.activity.BillProductActivity;
import com.obsatia.app.activity.CustomVoucherActivity;
import com.obsatia.app.activity.DetailTransaksiActivity;
import com.obsatia.app.activity.PDAMActivity;
import com.obsatia.app.activity.PLNActivity;
import com.obsatia.app.activity.PulsaDataActivity;
import com.obsatia.app.activity.VoucherActivity;

import id.te.emmcreload.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J17, J18, J21: the transaction history, a transaction's detail and a complaint. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends LoggedInTest {

    /**
     * Set by showHistory; the intents that the row actions start are read from this host.
     */
    private AppCompatActivity host;
    private TransactionHistoryFragment history;

    /** Stores a transaction the way the purchase screens do. */
    private static void stored(String trxId, String date, String kind, String destination, String status,
                               String detail, String subCategory) {
        // Uses the fixed code CODE and a price of 10000 that leaves 490000. Phone 08111 and a
        // receipt in printer markup are filled in, and the trx id goes into the receipt's title.
        AppDatabaseHelper.getInstance().insertTransaction(trxId, date, "CODE", "Produk " + kind, 10000,
                destination, status, "SN1", 490000, "pesan", kind, "NAMA", "08111", detail,
                "[C]<b>STRUK " + trxId + "</b>\n[L]Total   : Rp 10.000", subCategory);
    }

    /**
     * Must run before rows(), action() or openFilter(), which all read history.
     */
    private void showHistory() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        history = new TransactionHistoryFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, history).commitNow();
        Screens.await(() -> true);
    }

    /** The table's list of rows. */
    static ListView rowsOf(View view) {
        // Depth-first search for the first ListView, the same way BillsTest finds its SearchView.
        // It returns null when there is none.
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            ListView found = rowsOf(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private ListView rows() {
        return rowsOf(history.getView());
    }

    /** Scrolls the list to the row and returns the row's view. */
    static View shownRow(ListView list, int row) {
        // A ListView only has child views for the rows on screen, so the row is scrolled in first.
        // Its child index is then the row number minus the first visible position.
        list.setSelection(row);
        Screens.await(() -> list.getFirstVisiblePosition() <= row && row <= list.getLastVisiblePosition());
        return list.getChildAt(row - list.getFirstVisiblePosition());
    }

    private int rowCount() {
        return rows().getAdapter().getCount();
    }

    /** Opens the row's menu and picks the action. */
    private void action(int row, String name) {
        // The "⋮" text is the row's menu button and the menu opens as a dialog.
        Screens.withText(shownRow(rows(), row), "⋮").get(0).performClick();
        MaterialDialog menu = Screens.dialog();
        Screens.await(() -> !Screens.withText(menu.getRecyclerView(), name).isEmpty());
        ((View) Screens.withText(menu.getRecyclerView(), name).get(0).getParent()).performClick();
        Screens.await(() -> true);
    }

    private TransactionFilterFragment openFilter() {
        history.getView().findViewById(R.id.filter).performClick();
        // The filter is a DialogFragment tagged CARI_TRANSAKSI. Its form fragment is only
        // available once the dialog has its view.
        Screens.await(() -> history.getChildFragmentManager().findFragmentByTag("CARI_TRANSAKSI") != null);
        DialogFragment dialog = (DialogFragment) history.getChildFragmentManager().findFragmentByTag("CARI_TRANSAKSI");
        Screens.await(() -> dialog.getView() != null);
        Fragment form = dialog.getChildFragmentManager().findFragmentById(R.id.filter_form);
        return (TransactionFilterFragment) form;
    }

    /** Taps the date field and picks that day of December 2026 on its picker. */
    private static void pickDate(TransactionFilterFragment form, int field, String tag, int day) {
        // Tapping the date field opens a picker tagged with the given name. onDateSet is called
        // directly instead of driving the picker's UI.
        form.getView().findViewById(field).performClick();
        Screens.await(() -> form.getChildFragmentManager().findFragmentByTag(tag) != null);
        // The month argument counts from zero, so 11 is December. Picking day 2 fills the field
        // with the 2nd of that month.
        form.onDateSet((com.wdullaer.materialdatetimepicker.date.DatePickerDialog)
                form.getChildFragmentManager().findFragmentByTag(tag), 2026, 11, day);
    }

    private static void apply(TransactionFilterFragment form) {
        ((View) form.getView().getParent().getParent()).findViewById(R.id.filter_apply).performClick();
        Screens.await(() -> true);
    }

    @Test
    public void historyIsFilteredAndReopensThePurchase() {
        // Three rows on different days with different destinations, kinds and statuses, which the
        // filters below separate.
        stored("T1", "2026-12-01 10:00:00", "pulsa-data", "081234567890", "success", "", "pulsa");
        stored("T2", "2026-12-10 10:00:00", "pdam", "100200300", "pending", "Nama: IWAN\n#PDAM Kota Bandung#BDG", "");
        stored("T3", "2026-12-15 10:00:00", "voucher", "081298765432", "gagal", "", "");
        showHistory();
        Screens.await(() -> rowCount() == 3);

        TransactionFilterFragment form = openFilter();
        ((EditText) form.getView().findViewById(R.id.ed_id_tujuan)).setText("0812");
        // A destination starting with 0812 and a failed status match only T3; T1 also starts with
        // 0812 but succeeded.
        form.getView().findViewById(R.id.status_failed).performClick();
        apply(form);
        assertEquals(1, rowCount());
        assertFalse(Screens.withText(rows(), "Produk voucher\n081298765432").isEmpty());

        form = openFilter();
        // The date range runs from the 2nd to the 10th, which leaves out T1 (the 1st) and T3 (the
        // 15th). The single row left must be T2, as the PDAM screen opened below confirms.
        pickDate(form, R.id.ed_tgl_awal, "START_DATE", 2);
        pickDate(form, R.id.ed_tgl_akhir, "END_DATE", 10);
        assertEquals("2026-12-02", String.valueOf(((EditText) form.getView().findViewById(R.id.ed_tgl_awal)).getText()));
        apply(form);
        assertEquals(1, rowCount());

        action(0, "Topup Lagi");
        Intent again = shadowOf(host).getNextStartedActivity();
        assertEquals(PDAMActivity.class.getName(), again.getComponent().getClassName());
        // The detail field of T2 holds the region name and code after '#' marks. The reopened PDAM
        // form shows the customer id, the region name and the stored phone number.
        PDAMActivity pdam = Robolectric.buildActivity(PDAMActivity.class, again).setup().get();
        View page = pdam.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("100200300", String.valueOf(((EditText) page.findViewById(R.id.id_pelanggan)).getText()));
        assertEquals("PDAM Kota Bandung", String.valueOf(((EditText) page.findViewById(R.id.wilayah_pdam)).getText()));
        assertEquals("08111", String.valueOf(((EditText) page.findViewById(R.id.no_hp)).getText()));
    }

    @Test
    public void topupLagiOpensTheScreenOfEachKind() {
        // Each entry gives the stored kind, its sub-category, the screen "Topup Lagi" must open
        // and an extra that screen needs to find in the intent.
        Object[][] kinds = {
                {"pulsa-data", "pulsa", PulsaDataActivity.class, "category"},
                {"voucher", "", VoucherActivity.class, "destination"},
                {"custom-voucher", "emoney", CustomVoucherActivity.class, "data"},
                {"pln-prabayar", "", PLNActivity.class, "re-topup-pln-prabayar"},
                {"pln-pascabayar", "", PLNActivity.class, "re-topup-pln-pascabayar"},
                {"pln-nontaglis", "", PLNActivity.class, "re-topup-pln-non-taglis"},
                {"pdam", "", PDAMActivity.class, "re-topup-pdam"},
                {"bpjs-kesehatan", "", BPJSActivity.class, "re-topup-bpjs-kesehatan"},
                {"bpjs-ketenagakerjaan", "", BPJSActivity.class, "re-topup-bpjs-ketenagakerjaan"},
                {"tagihan-lain", "", BillProductActivity.class, "re-topup-bill-product"},
                {"custom-tagihan-lain", "multifinance", BillProductActivity.class, "custom-tagihan"}};
        // The rows share one date and are inserted last-to-first, so that row i of the list is
        // expected to hold kind i. The destination 0811 followed by i ties each row to its entry.
        for (int i = kinds.length - 1; i >= 0; i--) {
            stored("K" + i, "2026-12-01 10:00:00", (String) kinds[i][0], "0811" + i, "success", "x#1", (String) kinds[i][1]);
        }
        showHistory();
        for (int i = 0; i < kinds.length; i++) {
            action(i, "Topup Lagi");
            Intent again = shadowOf(host).getNextStartedActivity();
            // The kind is passed as the failure message, so a mismatch names the kind that failed.
            assertEquals((String) kinds[i][0], ((Class<?>) kinds[i][2]).getName(), again.getComponent().getClassName());
            assertTrue((String) kinds[i][0], again.hasExtra((String) kinds[i][3]));
            assertEquals("0811" + i, again.getStringExtra("destination"));
        }
    }

    @Test
    public void detailShowsTheTransactionAndItsReceipt() {
        stored("T1", "2026-12-01 10:00:00", "pdam", "100200300", "success", "Nama: IWAN", "");
        showHistory();

        action(0, "Detail");

        DetailTransaksiActivity detail = Robolectric.buildActivity(DetailTransaksiActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The detail screen's table is also a ListView, and the same row helpers read it.
        ListView table = rowsOf(detail.findViewById(R.id.tableView));
        Screens.await(() -> table.getChildCount() > 0);
        // Row 5 shows the destination and row 13 the receipt text, with its markup tags removed.
        assertFalse(Screens.withText(shownRow(table, 5), "100200300").isEmpty());
        assertFalse(Screens.withText(shownRow(table, 13), "STRUK T1\nTotal   : Rp 10.000").isEmpty());
    }

    @Test
    public void complaintReachesTheServersChatWithTheTemplateFilledIn() {
        stored("T1", "2026-12-01 10:00:00", "pulsa-data", "081234567890", "success", "", "pulsa");
        showHistory();

        action(0, "Keluhan");
        MaterialDialog complaint = Screens.dialogTitled("Keluhan");
        // The typed complaint text is appended to a template that names the trx id, the
        // destination and the date.
        complaint.getInputEditText().setText("Pulsa belum masuk");
        Screens.press(complaint, DialogAction.POSITIVE);

        // The local confirmation dialog says the message was saved, and the backend must also have
        // received the filled-in template from M0001.
        assertEquals("Pesan berhasil disimpan", Screens.content(Screens.dialogTitled("Informasi")));
        assertEquals("Keluhan trx T1 tujuan 081234567890 tanggal 2026-12-01 10:00:00: Pulsa belum masuk",
                backend.messagesFrom("M0001").get(0));
    }
}
