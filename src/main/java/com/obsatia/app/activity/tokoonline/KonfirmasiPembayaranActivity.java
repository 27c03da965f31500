/*
 * Collects a payment confirmation for one invoice and posts it to the payment URL. The invoice id,
 * name and total arrive as intent extras. The bank field and the date field cannot be typed into;
 * onClick fills them from a bank list dialog built in onCreate and from a date picker created on
 * first use. onClick also checks that all four fields are filled before sending. A reply with code
 * "ok" sets RESULT_OK, shows the server's info text, and closes the screen when that dialog is
 * answered.
 */
package com.obsatia.app.activity.tokoonline;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidnetworking.interfaces.JSONObjectRequestListener;
import config.ApiConfig;
import config.AppPreferences;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidnetworking.error.ANError;
import model.BankAccount;
import com.androidnetworking.AndroidNetworking;
import request.RequestBuilder;
import helper.ErrorHandler;
import app.util.MessageHelper;
import app.util.MessageUtil;

import com.obsatia.app.activity.BaseActivity;

import id.te.emmcreload.R;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KonfirmasiPembayaranActivity extends BaseActivity
        implements View.OnClickListener
        , com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener {
    private EditText nameInput
            , totalInput
            , bankInput
            , dateInput;
    /**
     * Stays null when stored preferences hold no bank transfer account or parsing fails; onClick
     * then shows a message instead.
     */
    private MaterialDialog bankDialog;
    /**
     * Created on the first tap of the date field and reused afterwards.
     */
    private com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePicker;
    private View confirmButton;
    /**
     * Invoice id from the "invoice" extra; it is shown on screen and sent as the "invoice"
     * parameter.
     */
    private String invoiceId;

    /**
     * Returns true when the trimmed text is empty, and sets the error to "Wajib diisi" in that
     * case. Otherwise it clears any earlier error by passing null. Callers negate the result to
     * get validity.
     */
    private boolean validateRequired(EditText editText) {
        boolean hasError = editText.getText().toString().trim().length() == 0;
        String errorMsg = null;
        if (hasError) errorMsg = "Wajib diisi";
        editText.setError(errorMsg);
        return hasError;
    }
    /**
     * Cancelling the progress dialog calls AndroidNetworking.cancelAll; the dialog argument itself is not
     * used.
     */
    private static void cancelRequests(DialogInterface dialog) {AndroidNetworking.cancelAll();}
    /**
     * Item callback of the bank dialog: writes the chosen bank name into the field and clears its
     * required-field error.
     */
    private void onBankSelected(MaterialDialog dialog, View view, int which, CharSequence bankName) {
        bankInput.setText(bankName);
        bankInput.setError(null);
    }
    @SuppressLint("SimpleDateFormat")
    @Override
    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog dialog, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        dateInput.setText(Formatter.formatDate(calendar));
        dateInput.setError(null);
    }
    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // every field is validated so that all errors are shown
            boolean isValid = !validateRequired(nameInput);
            if (validateRequired(totalInput)) isValid = false;
            if (validateRequired(bankInput)) isValid = false;
            if (validateRequired(dateInput)) isValid = false;
            if (isValid) {
                if (connectionDetector.isOnline()) {
                    // The progress dialog can be cancelled, and cancelling goes through
                    // cancelRequests.
                    showProgressWithCancel("Sedang memproses..", KonfirmasiPembayaranActivity::cancelRequests);
                    // The body carries the base params built for the "payment_confirm" action plus
                    // the four field values. Only the name is trimmed before sending.
                    AndroidNetworking.post(ApiConfig.getInstance().getPaymentUrl())
                            .addBodyParameter(new RequestBuilder(this).getParams("payment_confirm"))
                            .addBodyParameter("invoice", invoiceId)
                            .addBodyParameter("name", nameInput.getText().toString().trim())
                            .addBodyParameter("total", totalInput.getText().toString())
                            .addBodyParameter("method", bankInput.getText().toString())
                            .addBodyParameter("date", dateInput.getText().toString())
                            .doNotCacheResponse().build()
                            .getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onError(ANError error) {
                                    try {
                                        dismissProgress();
                                        ErrorHandler.handle(context, error);
                                    } catch (Exception e) {e.printStackTrace();}
                                }

                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        dismissProgress();
                                        // The code is compared case-insensitively, so "OK" and
                                        // "ok" both count as success. Any other code shows a
                                        // generic failure message.
                                        if (response.getString("code").equalsIgnoreCase("ok")) {
                                            // The result is set before the dialog appears, so the
                                            // caller receives RESULT_OK when finishScreen closes
                                            // the activity.
                                            setResult(Activity.RESULT_OK);
                                            MessageHelper.showDialog(context, "Berhasil", response.getJSONObject("data").getString("info")
                                                    , (dialog, which) -> finishScreen(dialog, which));
                                        } else MessageUtil.showMessage(context, "Maaf konfirmasi gagal");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        MessageUtil.showMessage(context, "Error memproses konfirmasi: " + e.getMessage());
                                    }
                                }
                                private void finishScreen(DialogInterface dialog, int which) {finish();}
                            });
                } else MessageUtil.showNoConnection(this);
            }
        } else if (v == bankInput) {
            // Before the dialog is opened, the bank dialog is checked for null, because onCreate
            // only builds it when a bank transfer account exists.
            if (bankDialog != null) bankDialog.show();
            else MessageUtil.showMessage(this, "Maaf Daftar Bank Transfer Tidak Tersedia");
        } else if (v == dateInput) {
            if (datePicker == null) {
                datePicker = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(this);
                // The maximum date is the current moment, so a future transfer date cannot be
                // picked.
                datePicker.setMaxDate(Calendar.getInstance());
                datePicker.setTitle("Tanggal Transfer");
                datePicker.setOkText("Pilih");
                datePicker.setCancelText("Batal");
            }
            datePicker.show(getSupportFragmentManager(), "");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Konfirmasi Pembayaran");
        setContentView(R.layout.activity_konfirmasi_pembayaran);
        nameInput = findViewById(R.id.nama);
        totalInput = findViewById(R.id.total_pembayaran);
        bankInput = findViewById(R.id.tujuan_transfer);
        dateInput = findViewById(R.id.tanggal_transfer);
        confirmButton = findViewById(R.id.konfirmasi);
        // Removing the key listener blocks typing, so these two fields change only through the
        // bank dialog and the date picker.
        bankInput.setKeyListener(null);
        dateInput.setKeyListener(null);
        confirmButton.setOnClickListener(this);
        bankInput.setOnClickListener(this);
        dateInput.setOnClickListener(this);

        Intent i = getIntent();
        invoiceId = i.getStringExtra("invoice");
        nameInput.setText(i.getStringExtra("name"));
        // Puts the cursor after the prefilled name.
        nameInput.setSelection(nameInput.getText().length());
        totalInput.setText(i.getStringExtra("total_bayar"));
        ((TextView) findViewById(R.id.no_tagihan)).setText(invoiceId);
        try {
            String json = AppPreferences.getInstance().getBankAccounts();
            // An empty stored string skips parsing, leaving bankDialog null.
            if (json.length() > 0) {
                JSONArray accounts = new JSONArray(json);
                for (int j = 0; j < accounts.length(); j++) {
                    JSONObject o = accounts.getJSONObject(j);
                    BankAccount bankAccount = new BankAccount(
                            o.getString("name")
                            , o.getString("type")
                            , o.toString());
                    // Only the first account that reports itself as a bank transfer is used,
                    // because of the break below. Its "account" array supplies one dialog item per
                    // entry, taken from each entry's "bank" value.
                    if (bankAccount.isBankTransfer()) {
                        JSONArray bank = new JSONObject(bankAccount.getJson()).getJSONArray("account");
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                                .title("Bank Tujuan")
                                .itemsCallback((d,v,w,t) -> onBankSelected(d, v, w, t));
                        CharSequence[] list = new CharSequence[bank.length()];
                        for (int bi = 0; bi < bank.length(); bi++)
                            list[bi] = bank.getJSONObject(bi).getString("bank");
                        bankDialog = builder.items(list).build();
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MessageUtil.showMessage(this, "Gagal menampilkan daftar bank: " + e.getMessage());
        }
    }
}
