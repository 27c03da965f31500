package com.obsatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.database.AppDatabaseHelper;
import app.model.Transaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obsatia.app.activity.CetakStrukActivity;
import com.obsatia.app.activity.PulsaDataActivity;

import id.te.emmcreload.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J7: buying pulsa or data for a typed number. */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest extends LoggedInTest {

    static PulsaDataActivity showProducts(String number) {
        PulsaDataActivity activity = Robolectric.buildActivity(PulsaDataActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.no_hp)).setText(number);
        activity.findViewById(R.id.refresh_pulsa).performClick();
        return activity;
    }

    @Test
    public void pulsaIsBoughtWithPin() {
        PulsaDataActivity activity = showProducts("081234567890");
        View root = activity.getWindow().getDecorView();
        Screens.await(() -> !Screens.withText(root, "Telkomsel 10.000 (S10)").isEmpty());
        assertFalse(Screens.withText(root, "Rp 10.350").isEmpty());

        Screens.buyButtonOf(root, "Telkomsel 10.000 (S10)").performClick();
        Screens.press(Screens.dialogTitled("Konfirmasi Pembelian"), DialogAction.POSITIVE);
        MaterialDialog pin = Screens.dialogTitled("Konfirmasi PIN");
        pin.getInputEditText().setText("123456");
        Screens.press(pin, DialogAction.POSITIVE);

        MaterialDialog result = Screens.dialogTitled("Success");
        assertTrue(String.valueOf(result.getContentView().getText()).contains("Tujuan\t\t : 081234567890"));
        assertEquals("Rp 489.650", ((TextView) activity.findViewById(R.id.saldo)).getText().toString());
        Transaction stored = AppDatabaseHelper.getInstance().getTransactions("081234567890", null, null, null, 40, 0).get(0);
        assertEquals("S10", stored.getCode());
        assertEquals("success", stored.getStatus());

        Screens.press(result, DialogAction.NEGATIVE);
        Intent receipt = shadowOf(activity).getNextStartedActivity();
        CetakStrukActivity print = Robolectric.buildActivity(CetakStrukActivity.class, receipt).setup().get();
        assertFalse(Screens.withText(print.findViewById(R.id.struknya), "ID Trx  : " + stored.getTrxId()).isEmpty());
        assertEquals("10.350", String.valueOf(((EditText) print.findViewById(R.id.harga_jual_baru)).getText()));
    }

    static MaterialDialog buy(PulsaDataActivity activity, String row, String pin) {
        View root = activity.getWindow().getDecorView();
        Screens.await(() -> !Screens.withText(root, row).isEmpty());
        Screens.buyButtonOf(root, row).performClick();
        return Screens.confirmWithPin("Konfirmasi Pembelian", pin);
    }

    @Test
    public void unknownPrefixShowsTheServersMessage() {
        showProducts("089912345678");

        assertEquals("Operator untuk nomor 089912345678 tidak dikenali", Screens.content(Screens.dialogTitled("Gagal")));
    }

    @Test
    public void wrongPinOrLowBalanceChargesNothing() throws Exception {
        MaterialDialog refused = buy(showProducts("081234567890"), "Telkomsel 10.000 (S10)", "999999");
        assertEquals("PIN yang Anda masukkan salah", Screens.content(refused));

        Screens.login("M0002", "rahasia2");
        PulsaDataActivity poor = showProducts("081234567890");
        refused = buy(poor, "Telkomsel 10.000 (S10)", "654321");
        assertEquals("Saldo Anda tidak mencukupi untuk transaksi ini", Screens.content(refused));
        assertEquals("Rp 5.000", ((TextView) poor.findViewById(R.id.saldo)).getText().toString());
        assertEquals(null, AppDatabaseHelper.getInstance().getTransactions("", null, null, null, 40, 0));
    }

    @Test
    public void numberShorterThanTenDigitsIsNotLookedUp() {
        PulsaDataActivity activity = showProducts("0812345");

        assertEquals("Silakan masukkan no. telepon tujuan Anda minimal 10 digit", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_bar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pager).getVisibility());
    }

    /** J16: "Cek Status" on a result shows the status the server now holds. */
    @Test
    public void checkStatusShowsTheServersStatus() {
        MaterialDialog result = buy(showProducts("081234567890"), "Telkomsel Data 5GB 30 hari (SD5)", "123456");
        assertEquals("Pending", String.valueOf(result.getTitleView().getText()));

        Screens.press(result, DialogAction.NEUTRAL);

        MaterialDialog status = Screens.dialogTitled("Success");
        assertTrue(Screens.content(status).contains("SN reff"));
        assertEquals("success", AppDatabaseHelper.getInstance().getTransactions("081234567890", null, null, null, 40, 0).get(0).getStatus());
    }
}
