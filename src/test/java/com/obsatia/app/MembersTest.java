/*
 * Exercises the member screens against the test backend: deposit tickets and voucher codes, typed
 * deposit limits, balance transfers (member chosen from the downline, by QR code or by id, and
 * refused cases), downline paging and search, bonus totals, the price list and the balance and SMS
 * histories. Server answers show up as dialogs titled "Informasi" or "Gagal", read and dismissed
 * through answer, while local checks and failed list loads show up as toasts. Screens that return
 * a result are driven by building the child activity from the started intent and handing its
 * result intent back with receiveResult. Assertions such as the 500.000 starting balance rely on
 * the member logged in by LoggedInTest.
 */
package com.obsatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.AppSession;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.budiyev.android.codescanner.CodeScannerView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obsatia.app.activity.BalanceHistoryActivity;
import com.obsatia.app.activity.DaftarHargaActivity;
import com.obsatia.app.activity.DataBonusActivity;
import com.obsatia.app.activity.DepositActivity;
import com.obsatia.app.activity.DownlineActivity;
import com.obsatia.app.activity.PindaiKodeQrActivity;
import com.obsatia.app.activity.SmsHistoryActivity;
import com.obsatia.app.activity.TransferSaldoActivity;

import id.te.emmcreload.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J22–J26 and the balance and SMS histories. */
@RunWith(RobolectricTestRunner.class)
public class MembersTest extends LoggedInTest {

    /**
     * String.valueOf turns the CharSequence into a String so equals comparisons work; an id that
     * is not a TextView throws ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    /** Waits for the info or error dialog that answers the server and returns its text. */
    private static String answer(String title) {
        // The dialog is dismissed after its text is read, so the screen is clear for the next
        // action in the test.
        MaterialDialog dialog = Screens.dialogTitled(title);
        String content = Screens.content(dialog);
        dialog.dismiss();
        return content;
    }

    @Test
    public void depositTicketIsMadeConfirmedAndDeletedAndAVoucherCodeCreditsOnce() {
        // Bank position 1 is the one the expected message names as BRI.
        DepositActivity deposit = Robolectric.buildActivity(DepositActivity.class).setup().get();
        ((Spinner) deposit.findViewById(R.id.spinner_bank)).setSelection(1);
        deposit.findViewById(R.id.isi_deposit).performClick();
        // The regex accepts any three digits after "Rp 100." because the test does not fix the
        // exact ticket amount.
        assertTrue(answer("Informasi").matches("(?s)Tiket deposit: transfer tepat Rp 100\\.\\d{3} ke rekening BRI.*"));
        // The notice card is shown only while a ticket is open; confirming hides it, and deleting
        // a second time fails because no ticket is left.
        assertEquals(View.VISIBLE, deposit.findViewById(R.id.card_notif).getVisibility());
        deposit.findViewById(R.id.card_notif_konfirmasi).performClick();
        assertTrue(answer("Informasi").startsWith("Konfirmasi tiket deposit Rp 100."));
        assertEquals(View.GONE, deposit.findViewById(R.id.card_notif).getVisibility());
        deposit.findViewById(R.id.hapus_tiket).performClick();
        assertTrue(answer("Informasi").contains("dibatalkan\n"));
        deposit.findViewById(R.id.hapus_tiket).performClick();
        assertEquals("Anda tidak memiliki tiket deposit", answer("Gagal"));

        EditText code = deposit.findViewById(R.id.kode_voucher);
        code.setText("VOC50K");
        deposit.findViewById(R.id.cek_voucher).performClick();
        // Checking a voucher is answered asynchronously; the use button appears only once the
        // server has recognised the code.
        Screens.await(() -> deposit.findViewById(R.id.gunakan_voucher).getVisibility() == View.VISIBLE);
        assertEquals("Voucher VOC50K senilai Rp 50.000", text(deposit, R.id.detail_voucher));
        deposit.findViewById(R.id.gunakan_voucher).performClick();
        assertTrue(answer("Informasi").startsWith("Voucher VOC50K berhasil digunakan"));
        // 500000 plus the 50000 voucher gives 550000, stored in the session as a plain digit
        // string.
        assertEquals("550000", AppSession.getInstance().getSaldo());
        // Checking the same code again must fail, which proves the voucher credits only once; an
        // unknown code fails with a different message.
        code.setText("VOC50K");
        deposit.findViewById(R.id.cek_voucher).performClick();
        assertEquals("Kode voucher VOC50K sudah digunakan", answer("Gagal"));
        code.setText("SALAH");
        deposit.findViewById(R.id.cek_voucher).performClick();
        assertEquals("Kode voucher SALAH tidak ditemukan", answer("Gagal"));
    }

    @Test
    public void typedDepositAmountMustBeWithinTheLimits() {
        DepositActivity deposit = Robolectric.buildActivity(DepositActivity.class).setup().get();
        ((Spinner) deposit.findViewById(R.id.spinner_nominal)).setSelection(3);
        ((EditText) deposit.findViewById(R.id.input_nominal)).setText("49999");
        // 49999 is one below the Rp 50.000 minimum, so the request is refused with a toast rather
        // than a server dialog.
        deposit.findViewById(R.id.isi_deposit).performClick();
        assertEquals("Silakan masukkan nominal antara Rp 50.000 - Rp 10.000.000", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the dialog that answers the PIN confirmation, success or error; the caller reads and
     * dismisses it.
     */
    private static MaterialDialog transfer(TransferSaldoActivity activity, String amount, String pin) {
        ((EditText) activity.findViewById(R.id.nominal)).setText(amount);
        activity.findViewById(R.id.submit_transfer).performClick();
        return Screens.confirmWithPin("Konfirmasi", pin);
    }

    private static void checkMember(TransferSaldoActivity activity, String id) {
        ((EditText) activity.findViewById(R.id.member)).setText(id);
        activity.findViewById(R.id.cari_member).performClick();
    }

    @Test
    public void transferToAMemberPickedFromTheDownlineMovesTheBalance() {
        TransferSaldoActivity activity = Robolectric.buildActivity(TransferSaldoActivity.class).setup().get();
        // The started intent is used both to build the downline screen and as the request that
        // receiveResult answers.
        activity.findViewById(R.id.pick_member).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        DownlineActivity downline = Robolectric.buildActivity(DownlineActivity.class, pick).setup().get();
        RecyclerView list = downline.findViewById(R.id.rv);
        Screens.await(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        // Handing the downline's result intent back fills the member fields as if the user had
        // picked the first row.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(downline).getResultIntent());
        assertEquals("Siti Aminah", text(activity, R.id.info_nama_member));

        MaterialDialog done = transfer(activity, "25000", "123456");

        assertTrue(Screens.content(done).startsWith("Transfer Rp 25.000 ke M0002 (Siti Aminah) berhasil"));
        // 500000 minus the 25000 transfer leaves Rp 475.000 on the sender's screen.
        assertEquals("Rp 475.000", text(activity, R.id.saldo));
        done.dismiss();
        checkMember(activity, "M0002");
        // A fresh lookup of the recipient must show the credited balance; the wait covers the
        // asynchronous lookup.
        Screens.await(() -> text(activity, R.id.info_saldo_member).equals("Rp 30.000"));
    }

    @Test
    public void transferIsRefusedForAnUnknownMemberAWrongPinOrTooLargeAnAmount() {
        TransferSaldoActivity activity = Robolectric.buildActivity(TransferSaldoActivity.class).setup().get();
        checkMember(activity, "M9999");
        assertEquals("Member M9999 tidak ditemukan", answer("Gagal"));
        checkMember(activity, "M0003");
        Screens.await(() -> text(activity, R.id.info_nama_member).equals("Agus Salim"));

        // A wrong PIN is refused and the remaining dialog is dismissed before the next attempt.
        assertEquals("PIN yang Anda masukkan salah", Screens.content(transfer(activity, "1000", "000000")));
        Screens.dialog().dismiss();
        // 600000 exceeds the 500000 balance; the replace call accepts the balance stored as
        // "500000.0", and the unchanged value proves neither refused transfer moved money.
        assertEquals("Saldo Anda tidak mencukupi untuk transaksi ini", Screens.content(transfer(activity, "600000", "123456")));
        assertEquals("500000", AppSession.getInstance().getSaldo().replace(".0", ""));
    }

    @Test
    public void memberIsScannedFromItsQrCode() throws Exception {
        // Camera permission is granted up front so the scanner screen can start without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TransferSaldoActivity activity = Robolectric.buildActivity(TransferSaldoActivity.class).setup().get();
        activity.findViewById(R.id.scan_code).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        PindaiKodeQrActivity scanner = Robolectric.buildActivity(PindaiKodeQrActivity.class, scan).setup().get();

        // The payload holds the member id and name separated by '#', which the transfer screen
        // shows in separate fields; the 240 by 240 matrix is painted pixel by pixel, black for set
        // modules and white otherwise, into the frame fed to the scanner view.
        BitMatrix code = new QRCodeWriter().encode("M0003#Agus Salim", BarcodeFormat.QR_CODE, 240, 240);
        Bitmap frame = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) for (int x = 0; x < 240; x++) frame.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
        ((CodeScannerView) scanner.findViewById(R.id.scanner_view)).frame(frame);

        // A decoded frame must finish the scanner, which leaves its result intent to pass back.
        assertTrue(scanner.isFinishing());
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        assertEquals("M0003", text(activity, R.id.info_id_member));
        assertEquals("Agus Salim", text(activity, R.id.info_nama_member));
    }

    @Test
    public void downlineIsListedPageByPageAndSearched() {
        DownlineActivity downline;
        synchronized (backend) { // the server answers the first list only after the search has begun
            downline = Robolectric.buildActivity(DownlineActivity.class).setup().get();
            ((EditText) downline.findViewById(R.id.et_keyword)).setText("citra");
            downline.findViewById(R.id.btn_cari).performClick();
        }
        RecyclerView list = downline.findViewById(R.id.rv);
        // The search for "citra" must leave exactly one row, M0005.
        Screens.await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertFalse(Screens.withText(list, "M0005 - Citra Dewi").isEmpty());

        ((EditText) downline.findViewById(R.id.et_keyword)).setText("");
        downline.findViewById(R.id.btn_cari).performClick();
        // An empty keyword lists the first page of 10 members.
        Screens.await(() -> list.getAdapter().getItemCount() == 10);
        // Port 1 on localhost has no server, so loading the next page fails once and the failure
        // is seen as a new toast counted against the earlier total.
        System.setProperty("app.server", "http://127.0.0.1:1"); // the next page fails once
        int toasts = ShadowToast.shownToastCount();
        list.smoothScrollToPosition(9);
        Screens.await(() -> ShadowToast.shownToastCount() > toasts);
        // With the address restored, scrolling back to the top and down again retries the page; 13
        // rows means the 10 first-page members plus 3 more.
        System.setProperty("app.server", backend.url());
        list.scrollToPosition(0);
        Screens.await(() -> true);
        list.smoothScrollToPosition(9);
        Screens.await(() -> list.getAdapter().getItemCount() == 13);
    }

    @Test
    public void bonusShowsItsTotalsAndList() {
        DataBonusActivity bonus;
        synchronized (backend) { // the server answers the first list only after the search has begun
            bonus = Robolectric.buildActivity(DataBonusActivity.class).setup().get();
            ((EditText) bonus.findViewById(R.id.keyword)).setText("PLN");
            bonus.findViewById(R.id.cari_keyword).performClick();
        }
        RecyclerView list = bonus.findViewById(R.id.rv);
        // The "PLN" keyword must leave one bonus row, shown as sent.
        Screens.await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertFalse(Screens.withText(list, "Rp 250 (terkirim)").isEmpty());

        ((EditText) bonus.findViewById(R.id.keyword)).setText("");
        bonus.findViewById(R.id.cari_keyword).performClick();
        // Clearing the keyword lists all 3 rows and the day, sent and pending totals.
        Screens.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Rp 150", text(bonus, R.id.bonus_today));
        assertEquals("Rp 750", text(bonus, R.id.bonus_sent));
        assertEquals("Rp 150", text(bonus, R.id.bonus_pending));
    }

    @Test
    public void priceListShowsTheCardGroupsPrices() {
        DaftarHargaActivity prices = Robolectric.buildActivity(DaftarHargaActivity.class).setup().get();
        View table = prices.findViewById(R.id.table_produk);
        // The table is filled asynchronously, so the test waits for the logged-in member's price
        // before checking the product name and the second product group.
        Screens.await(() -> !Screens.withText(table, "Rp 10.350").isEmpty());
        assertFalse(Screens.withText(table, "Telkomsel 10.000").isEmpty());
        assertEquals("PLN", ((Spinner) prices.findViewById(R.id.spinner_produk)).getAdapter().getItem(1));

        ((EditText) prices.findViewById(R.id.member)).setText("M0002");
        // Looking up M0002 reloads the table with that member's card group, where the same product
        // costs Rp 10.450 instead of Rp 10.350.
        prices.findViewById(R.id.cari_member).performClick();
        Screens.await(() -> !Screens.withText(table, "Rp 10.450").isEmpty());
        assertEquals("Kartu (M0002):", text(prices, R.id.tv_kartu));
    }

    @Test
    public void balanceAndSmsHistoriesListTheirItems() {
        // Redeeming VOC10K makes one balance change, +Rp 10.000 taking 500.000 to 510.000, which
        // the balance history must list.
        DepositActivity deposit = Robolectric.buildActivity(DepositActivity.class).setup().get();
        ((EditText) deposit.findViewById(R.id.kode_voucher)).setText("VOC10K");
        deposit.findViewById(R.id.cek_voucher).performClick();
        Screens.await(() -> deposit.findViewById(R.id.gunakan_voucher).getVisibility() == View.VISIBLE);
        deposit.findViewById(R.id.gunakan_voucher).performClick();
        answer("Informasi");

        BalanceHistoryActivity balance = Robolectric.buildActivity(BalanceHistoryActivity.class).setup().get();
        RecyclerView changes = balance.findViewById(R.id.rv);
        Screens.await(() -> changes.getChildCount() == 1);
        assertFalse(Screens.withText(changes, "+Rp 10.000").isEmpty());
        assertFalse(Screens.withText(changes, "Rp 510.000").isEmpty());

        SmsHistoryActivity sms = Robolectric.buildActivity(SmsHistoryActivity.class).setup().get();
        RecyclerView messages = sms.findViewById(R.id.rv);
        // The SMS history must list exactly two messages, one naming the member and one carrying a
        // purchase command.
        Screens.await(() -> messages.getChildCount() == 2);
        assertFalse(Screens.withText(messages, "1. 081234567890 Budi Santoso").isEmpty());
        assertFalse(Screens.withText(messages, "S10.081211112222.123456").isEmpty());
    }
}
