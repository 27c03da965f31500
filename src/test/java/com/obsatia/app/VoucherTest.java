package com.obsatia.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.database.AppDatabaseHelper;
import app.model.Transaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obsatia.app.activity.CustomVoucherActivity;
import com.obsatia.app.activity.VoucherActivity;

import id.te.emmcreload.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J8 and J9: buying a voucher, of the voucher list or of a custom category, for a typed destination. */
@RunWith(RobolectricTestRunner.class)
public class VoucherTest extends LoggedInTest {

    private void buy(Activity activity, String row, String destination) {
        View root = activity.getWindow().getDecorView();
        Screens.await(() -> !Screens.withText(root, row).isEmpty());
        Screens.buyButtonOf(root, row).performClick();
        MaterialDialog picker = Screens.dialogTitled("No. Tujuan");
        ((EditText) picker.getCustomView().findViewById(R.id.no_hp)).setText(destination);
        Screens.press(picker, DialogAction.POSITIVE);
        Screens.press(Screens.dialogTitled("Konfirmasi Pembelian"), DialogAction.POSITIVE);
        MaterialDialog pin = Screens.dialogTitled("Konfirmasi PIN");
        pin.getInputEditText().setText("123456");
        Screens.press(pin, DialogAction.POSITIVE);
        Screens.dialogTitled("Success");
    }

    @Test
    public void voucherIsBoughtForTypedDestination() {
        VoucherActivity activity = Robolectric.buildActivity(VoucherActivity.class).setup().get();

        buy(activity, "86 Diamonds (ML86)", "12345678");

        assertEquals("Rp 479.500", ((TextView) activity.findViewById(R.id.saldo)).getText().toString());
        Transaction stored = AppDatabaseHelper.getInstance().getTransactions("12345678", null, null, null, 40, 0).get(0);
        assertEquals("ML86", stored.getCode());
    }

    @Test
    public void customCategoryVoucherIsBought() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomVoucherActivity.class)
                .putExtra("data", "{\"label\":\"E-Money\",\"category\":\"emoney\",\"dest_label\":\"No. HP\"}");
        CustomVoucherActivity activity = Robolectric.buildActivity(CustomVoucherActivity.class, intent).setup().get();
        assertEquals("E-Money", String.valueOf(activity.getTitle()));

        buy(activity, "OVO 20.000 (OVO20)", "081298765432");

        assertEquals("Rp 479.000", ((TextView) activity.findViewById(R.id.saldo)).getText().toString());
        assertEquals("OVO20", AppDatabaseHelper.getInstance().getTransactions("081298765432", null, null, null, 40, 0).get(0).getCode());
    }
}
