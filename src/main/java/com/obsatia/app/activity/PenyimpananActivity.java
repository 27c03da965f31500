/*
 * Shows how many transaction and chat records are stored and lets the user delete older ones
 * through a chain of dialogs. A tap on the delete button opens a multi-choice list of data types,
 * then a list of how many recent days to keep, then an optional number input, and finally a
 * confirmation. Only after that confirmation are the selected stores pruned and the counts
 * refreshed. The chosen types and day count are passed along through the dialog callbacks rather
 * than stored in fields.
 */
package com.obsatia.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.database.AppDatabaseHelper;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import app.util.MessageUtil;

import id.te.emmcreload.R;

import java.util.Arrays;

public class PenyimpananActivity extends BaseActivity implements View.OnClickListener {
    private AppDatabaseHelper dataStore;
    /**
     * Integer.MAX_VALUE is not a real day count but marks the "Input Manual" entry;
     * dayOptionLabels must stay the same length and order, because a dialog position indexes both
     * arrays.
     */
    private Integer[] dayOptions = new Integer[]{5, 10, 20, 30, 60, 90, Integer.MAX_VALUE};
    private CharSequence[] dayOptionLabels = new CharSequence[dayOptions.length];
    private TextView transactionCountView, chatCountView;
    private View deleteDataButton;

    @SuppressLint("SetTextI18n")
    private void updateCounts() {
        // Counts are read again from the database on every call, so this is run both at start-up
        // and after each deletion.
        transactionCountView.setText("" + utils.formatNumber(dataStore.getTransactionCount() + ""));
        chatCountView.setText("" + utils.formatNumber(dataStore.getChatCount() + ""));
    }

    /**
     * Multi-choice callback; itemsSelected holds the labels of the ticked types, and an empty
     * selection only shows a hint without opening the day list.
     */
    private boolean onDataTypesSelected(MaterialDialog dialog, Integer[] which, final CharSequence[] itemsSelected) {
        if (itemsSelected.length == 0) {
            MessageUtil.showMessage(context, "Silakan pilih data yang akan dihapus");
            return true;
        }

        new MaterialDialog.Builder(this.context)
                .title("Hapus Data Terpilih")
                .items(dayOptionLabels)
                .itemsCallbackSingleChoice(0, (daysDialog, view, position, itemVal) -> {
                    return onDayOptionSelected(itemsSelected, daysDialog, view, position, itemVal);
                })
                .positiveText("Pilih")
                .negativeText("Batal")
                .show();
        return true;
    }

    /**
     * A fixed option such as position 2 goes straight to confirmation with 20 days, while the
     * sentinel position opens a numeric input that cannot be dismissed by tapping outside.
     */
    private boolean onDayOptionSelected(final CharSequence[] itemsSelected, MaterialDialog dialog, View view, int position, CharSequence itemVal) {
        if (dayOptions[position] == Integer.MAX_VALUE) {
            new MaterialDialog.Builder(this.context)
                    .cancelable(false)
                    .autoDismiss(false)
                    .title("Sisakan data hari terakhir")
                    .inputType(InputType.TYPE_CLASS_NUMBER)
                    .input("Sisa data", "1", false, (inputDialog, input) -> ignoreInput(inputDialog, input))
                    .negativeText("Batal")
                    .positiveText("OK")
                    .onPositive((inputDialog, which) -> confirmInputDays(itemsSelected, inputDialog, which))
                    .onNegative((inputDialog, which) -> cancelDialog(inputDialog, which))
                    .show();
            return true;
        }
        confirmDelete(itemsSelected, dayOptions[position]);
        return true;
    }

    /**
     * Because autoDismiss is off, the input dialog stays open on bad input: "0" shows the
     * minimum-one-day message, and text that fails to parse shows the exception message. Only a
     * value of at least 1 dismisses it and moves on to confirmation.
     */
    private void confirmInputDays(final CharSequence[] itemsSelected, MaterialDialog dialog, DialogAction which) {
        EditText input = dialog.getInputEditText();
        try {
            int sisa = Integer.parseInt(input.getText().toString());
            if (sisa > 0) {
                confirmDelete(itemsSelected, sisa);
                dialog.dismiss();
                return;
            }
            MessageUtil.showMessage(this.context, "Silakan sisakan data minimal 1 hari");
        } catch (NumberFormatException e) {
            e.printStackTrace();
            MessageUtil.showMessage(this.context, "Error: " + e.getMessage());
        }
    }

    private static void cancelDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    private static void ignoreInput(MaterialDialog dialog, CharSequence input) {

    }

    /**
     * With both types chosen and 10 days, the HTML reads "...data <b>[Transaksi, Chat]</b> dan <b>
     * disisakan 10 hari terakhir</b>?", since Arrays.toString brackets the labels.
     */
    private void confirmDelete(final CharSequence[] itemsSelected, final int nDays) {
        String message = "Anda yakin akan menghapus data <b>" + Arrays.toString(itemsSelected) + "</b> dan <b>" +
                " disisakan " + nDays + " hari terakhir</b>?";
        new MaterialDialog.Builder(this.context)
                .title("Konfirmasi")
                .content(utils.fromHtml(message))
                .positiveText("Lanjutkan")
                .negativeText("Batal")
                .onPositive((dialog, which) -> deleteSelectedData(itemsSelected, nDays, dialog, which))
                .show();
    }

    /**
     * Types are matched by their label text, ignoring case, so the strings offered in onClick must
     * stay exactly "Transaksi" and "Chat" or nothing is deleted for them.
     */
    private void deleteSelectedData(final CharSequence[] itemsSelected, int nDays, MaterialDialog dialog, DialogAction which) {
        for (CharSequence sel : itemsSelected) {
            String item = sel.toString();
            if (item.equalsIgnoreCase("Transaksi"))
                dataStore.deleteTransactionsOlderThan(nDays);
            else if (item.equalsIgnoreCase("Chat"))
                dataStore.deleteChatsOlderThan(nDays);
        }
        // The success message and the count refresh run once, after all selected types are
        // processed.
        MessageUtil.showMessage(this.context, "Data Terhapus");
        updateCounts();
    }

    @Override
    public void onClick(View view) {
        if (view == deleteDataButton) {
            // Both types start ticked, because positions is filled with every index 0..1.
            CharSequence[] items = new CharSequence[]{"Transaksi", "Chat"};
            Integer[] positions = new Integer[items.length];
            for (int i = 0; i < positions.length; i++) {
                positions[i] = i;
            }
            new MaterialDialog.Builder(this.context)
                    .title("Pilih Data Yang Dihapus")
                    .items(items)
                    .itemsCallbackMultiChoice(positions, (dialog, which, text) -> onDataTypesSelected(dialog, which, text))
                    .positiveText("Pilih")
                    .negativeText("Batal")
                    .show();
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Penyimpanan Data");

        setContentView(R.layout.activity_penyimpanan);

        dataStore = AppDatabaseHelper.getInstance();

        // Produces labels such as "Sisakan 5 hari terakhir", and "Input Manual" for the sentinel
        // entry.
        for (int i = 0; i < dayOptions.length; i++) {
            if (dayOptions[i] == Integer.MAX_VALUE)
                dayOptionLabels[i] = "Input Manual";
            else
                dayOptionLabels[i] = "Sisakan " + dayOptions[i] + " hari terakhir";
        }

        transactionCountView = findViewById(R.id.jumlah_transaksi);
        chatCountView = findViewById(R.id.jumlah_chat);
        deleteDataButton = findViewById(R.id.hapus_data);

        // The activity itself is the listener; onClick tells the delete button apart by reference.
        deleteDataButton.setOnClickListener(this);

        updateCounts();
    }
}
