/*
 * Shows one online-shop purchase invoice and the actions allowed on it. The data either arrives as
 * a JSON string in the launching intent ("data_raw") or, when that string is empty, is fetched
 * from the detail endpoint by invoice number. Both routes end in showTransactionDetail, which
 * fills the views and stores invoiceNumber, buyerName and totalPayment for later actions.
 * Cancelling posts the invoice with a typed reason and reloads the detail on success, and an OK
 * result from the payment confirmation screen (request code 1) also reloads it. The
 * checkoutSuccess flag decides whether leaving goes to the shop home screen or just closes this
 * one.
 */
package com.obsatia.app.activity.tokoonline;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatia.app.activity.BaseActivity;
import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;

import request.RequestBuilder;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import config.ApiConfig;
import config.AppPreferences;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;
import com.androidnetworking.error.ANError;
import helper.ErrorHandler;
import com.androidnetworking.AndroidNetworking;
import app.util.MessageHelper;
import app.util.MessageUtil;

import id.te.emmcreload.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetTextI18n")
public class DetailTransaksiTokoOnlineActivity extends BaseActivity implements View.OnClickListener {
    private View homeButton;
    private View detailPanel;
    private View infoLayout;
    private View cancelButton;
    private View confirmButton;
    private LinearLayout itemsContainer;
    private View complainButton;
    private View receiveButton;
    private TextView toggleDetailText;
    /**
     * Comes from the "invoice" extra or, after any load, from the server's "data.invoice". It is
     * sent in the cancel and detail requests and passed on to the confirmation screen.
     */
    private String invoiceNumber;
    private String buyerName;
    /**
     * Kept as the raw "total_bayar" string, so the confirmation screen receives it unformatted
     * while the views show the formatted value.
     */
    private String totalPayment;
    // Flag penanda bahwa transaksi baru selesai checkout
    private boolean checkoutSuccess = false;

    @Override
    public void onClick(View view) {
        // isShown is true only when the panel and all of its ancestors are visible, so a hidden
        // parent makes the tap open the panel.
        if (view == toggleDetailText) {
            if (detailPanel.isShown()) {
                detailPanel.setVisibility(View.GONE);
                toggleDetailText.setText("Rincian");
            } else {
                detailPanel.setVisibility(View.VISIBLE);
                toggleDetailText.setText("Tutup rincian");
            }
        } else if (view == homeButton) {
            goBackHome();
        } else if (view == cancelButton) {
            // With empty input disallowed, the dialog keeps "Ya" disabled until a reason is typed.
            // cancelTransaction later reads that reason from the dialog's input field, not from
            // the input callback.
            new MaterialDialog.Builder(DetailTransaksiTokoOnlineActivity.this).title("Batalkan Transaksi").input("Alasan pembatalan", null, false,
                            (dialog, input) -> onReasonEntered(dialog, input))
                    .negativeText("Tidak")
                    .positiveText("Ya")
                    .onPositive((dialog, which) -> cancelTransaction(dialog, which)).show();
        } else if (view == confirmButton) {
            Intent intent = new Intent(this, KonfirmasiPembayaranActivity.class);
            intent.putExtra("invoice", invoiceNumber);
            intent.putExtra("name", buyerName);
            intent.putExtra("total_bayar", totalPayment);
            // Request code 1 is the one onActivityResult matches to refresh the invoice after
            // confirmation.
            startActivityForResult(intent, 1);
        } else if (view == complainButton) {
            startActivity(new Intent(this, KomplainActivity.class));
        } else if (view == receiveButton) {
            startActivity(new Intent(this, TerimaBarangActivity.class));
        }
    }

    // Batalkan request yang berjalan saat dialog loading ditutup
    private static void hideLoadingOnDismiss(DialogInterface dialog) {
        // cancelAll stops every pending AndroidNetworking request, not only the detail request
        // started with this dialog.
        AndroidNetworking.cancelAll();
    }

    // Batalkan request pembatalan yang berjalan saat dialog loading ditutup
    private static void hideCancelLoading(DialogInterface dialog) {
        AndroidNetworking.cancelAll();
    }

    private static void onReasonEntered(MaterialDialog dialog, CharSequence input) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_pembelian);
        Bundle intent = getIntent().getExtras();
        if (intent != null) {
            // Defaults to false, so only a launch straight from checkout sends the user to the
            // shop home screen on leaving.
            checkoutSuccess = intent.getBoolean("sukses_checkout", false);
            setTitle(intent.getString("judul", "Detail Pembelian"));
            String dataRaw = intent.getString("data_raw", "");
            // Views are looked up and given listeners only when the intent has extras. Without
            // extras the layout shows but no data is loaded.
            cancelButton = findViewById(R.id.batalkan_transaksi);
            detailPanel = findViewById(R.id.rincian_tagihan);
            toggleDetailText = findViewById(R.id.show_hide_tagihan);
            homeButton = findViewById(R.id.kembali_ke_homepage);
            infoLayout = findViewById(R.id.layout_info);
            confirmButton = findViewById(R.id.konfirmasi_pembayaran);
            itemsContainer = findViewById(R.id.layout_shipping_barang);
            complainButton = findViewById(R.id.komplain);
            receiveButton = findViewById(R.id.terima_barang);
            confirmButton.setOnClickListener(this);
            toggleDetailText.setOnClickListener(this);
            homeButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            complainButton.setOnClickListener(this);
            receiveButton.setOnClickListener(this);
            // An empty "data_raw" means the invoice must be fetched by its "invoice" extra, and
            // the home button is hidden on that path. Otherwise the JSON is rendered directly
            // without a network call.
            if (TextUtils.isEmpty(dataRaw)) {
                homeButton.setVisibility(View.GONE);
                invoiceNumber = intent.getString("invoice");
                if (TextUtils.isEmpty(invoiceNumber)) {
                    MessageUtil.showMessage(this, "Maaf kode invoice tidak ditemukan");
                } else if (connectionDetector.isConnected()) {
                    loadTransactionDetail();
                } else {
                    MessageUtil.showNoConnection(this);
                }
            } else {
                try {
                    // data_raw must have the same shape as a server reply, with the fields under
                    // "data". A parse error is only printed, which leaves the info layout hidden.
                    showTransactionDetail(new JSONObject(dataRaw));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * After checkout, opens the shop home screen with CLEAR_TOP, which removes the activities
     * above an existing home instance in the task. In every case this screen is then finished.
     */
    public void goBackHome() {
        if (checkoutSuccess) {
            Intent intent = new Intent(this, HomeTokoOnlineActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed through goBackHome, so it follows the same checkout
        // rule as the home button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackHome();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Only an OK result from the confirmation screen triggers a reload, so the shown
                // status and buttons reflect the confirmed payment.
                if (resultCode == Activity.RESULT_OK) {
                    if (connectionDetector.isConnected()) {
                        loadTransactionDetail();
                    } else {
                        MessageUtil.showNoConnection(this);
                    }
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow is taken over only after checkout; otherwise the superclass handles it
            // as usual.
            if (checkoutSuccess) {
                goBackHome();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    // Acara pembatalan transaksi
    private void cancelTransaction(final MaterialDialog dialog, DialogAction which) {
        // Sends the RequestBuilder parameters for "trx_cancel" plus the invoice and the reason
        // text as "catatan", with response caching turned off.
        if (connectionDetector.isConnected()) {
            // The loading dialog can be dismissed by the user, and dismissing it cancels the
            // pending requests.
            showProgressWithCancel("Membatalkan transaksi..", DetailTransaksiTokoOnlineActivity::hideCancelLoading);
            AndroidNetworking.post(ApiConfig.getInstance().getCancelUrl())
                    .addBodyParameter(new RequestBuilder(this).getParams("trx_cancel"))
                    .addBodyParameter("invoice", invoiceNumber)
                    .addBodyParameter("catatan", dialog.getInputEditText().getText().toString())
                    .doNotCacheResponse().build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onError(ANError err) {
                    try {
                        dismissProgress();
                        ErrorHandler.handle(context, err);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponse(JSONObject result) {
                    try {
                        dismissProgress();
                        // The reply code is compared to "ok" ignoring case. On success the
                        // server's "data.info" text is shown, and closing that dialog reloads the
                        // invoice. Any other code shows a generic failure.
                        if (result.getString("code").equalsIgnoreCase("ok")) {
                            MessageHelper.showDialog(context, "Berhasil", result.getJSONObject("data").getString("info"), (dialog, which) -> onDialogDismissed(dialog, which));
                        } else {
                            MessageHelper.showError(context, "Maaf transaksi gagal dibatalkan");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageUtil.showMessage(context, "Error membatalkan transaksi: " + e.getMessage());
                    }
                }

                // Reloads the invoice once the success dialog is closed, so the cancelled status
                // and hidden buttons appear.
                private void onDialogDismissed(DialogInterface dialog, int which) {
                    if (connectionDetector.isConnected()) {
                        loadTransactionDetail();
                    } else {
                        MessageUtil.showNoConnection(context);
                    }
                }
            });
        } else {
            MessageUtil.showNoConnection(context);
        }
    }

    // Acara pengambilan data detail transaksi
    private void loadTransactionDetail() {
        // Posts the "trx_detail" parameters plus the current invoiceNumber. An "ok" reply is
        // rendered through showTransactionDetail, and any other code shows an error message.
        showProgressWithCancel("Mengambil data..", (dialog) -> {
            hideLoadingOnDismiss(dialog);
        });
        AndroidNetworking.post(ApiConfig.getInstance().getDetailUrl())
                .addBodyParameter(new RequestBuilder(this).getParams("trx_detail"))
                .addBodyParameter("invoice", invoiceNumber)
                .doNotCacheResponse().build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError err) {
                try {
                    // The progress dialog is closed before the error is handled, so it does not
                    // stay over the error message.
                    dismissProgress();
                    ErrorHandler.handle(context, err);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    dismissProgress();
                    if (response.getString("code").equalsIgnoreCase("ok")) {
                        showTransactionDetail(response);
                    } else {
                        MessageHelper.showError(context, "Gagal menampilkan detail invoice");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageUtil.showMessage(context, "Error: " + e.getMessage());
                }
            }
        });
    }

    // Tampilkan detail transaksi ke view
    private void showTransactionDetail(JSONObject response) throws JSONException {
        // Every key read here is required: getString or getBoolean throws JSONException on a
        // missing key, which aborts the remaining view updates. The three fields are updated first
        // so later actions use the server's values.
        JSONObject data = response.getJSONObject("data");
        totalPayment = data.getString("total_bayar");
        invoiceNumber = data.getString("invoice");
        buyerName = data.getString("name");
        ((TextView) findViewById(R.id.no_tagihan)).setText(invoiceNumber);
        ((TextView) findViewById(R.id.pemesan)).setText(buyerName);
        ((TextView) findViewById(R.id.tanggal_tagihan)).setText(data.getString("date") + " " + data.getString("time"));
        ((TextView) findViewById(R.id.batas_waktu_pembayaran)).setText(Formatter.asHtml("Batas waktu pembayaran <b>" + data.getString("batas_pembayaran") + "</b>"));
        ((TextView) findViewById(R.id.total_tagihan)).setText("Rp " + Formatter.formatPrice(totalPayment));
        ((TextView) findViewById(R.id.total_harga_barang)).setText("Rp " + Formatter.formatPrice(data.getString("total_belanja")));
        ((TextView) findViewById(R.id.jasa_pengiriman)).setText("Rp " + Formatter.formatPrice(data.getString("ongkir_cost")));
        ((TextView) findViewById(R.id.potongan_voucher)).setText("Rp " + Formatter.formatPrice(data.getString("coupon_value")));
        ((TextView) findViewById(R.id.kode_unik)).setText("Rp " + Formatter.formatPrice(data.getString("kode_unik")));
        ((TextView) findViewById(R.id.total_belanja)).setText("Rp " + Formatter.formatPrice(totalPayment));
        ((TextView) findViewById(R.id.catatan_tambahan)).setText(data.getString("catatan"));
        ((TextView) findViewById(R.id.total_pembayaran_2)).setText("Rp " + Formatter.formatPrice(totalPayment));
        ((TextView) findViewById(R.id.instruksi_pembayaran)).setText(data.getString("Instruksi_pembayaran") + " " + data.getString("info_pembayaran"));
        ((TextView) findViewById(R.id.berita_pembayaran)).setText(data.getString("berita_pembayaran"));
        ((TextView) findViewById(R.id.nama_penerima)).setText(data.getString("nama_penerima"));
        ((TextView) findViewById(R.id.alamat_penerima)).setText(data.getString("alamat_penerima") + "\n" + data.getString("hp_penerima"));
        ((TextView) findViewById(R.id.kurir)).setText(data.getString("ongkir_info"));
        String statusText = data.getString("status");
        ((TextView) findViewById(R.id.status_tagihan)).setText(Formatter.formatStatus(statusText));
        // The color may arrive without a leading '#'. For example "ff8800" becomes "#ff8800", the
        // form Color.parseColor expects.
        String bgColor = data.getString("color");
        if (!bgColor.startsWith("#")) {
            bgColor = "#" + bgColor;
        }
        ((MaterialCardView) findViewById(R.id.background_status_tagihan)).setCardBackgroundColor(Color.parseColor(bgColor));
        String paymentMethod = data.getString("metode_pembayaran");
        // The server's payment method code is replaced with its display name from the cached list
        // in AppPreferences. The first entry whose "type" equals the code, ignoring case, supplies
        // its "name". With an empty cache or no match, the raw code is shown.
        String paymentJson = AppPreferences.getInstance().getPaymentMethods();
        if (paymentJson.length() > 0) {
            JSONArray payments = new JSONArray(paymentJson);
            for (int i = 0; i < payments.length(); i++) {
                JSONObject method = payments.getJSONObject(i);
                if (method.getString("type").equalsIgnoreCase(paymentMethod)) {
                    paymentMethod = method.getString("name");
                    break;
                }
            }
        }
        ((TextView) findViewById(R.id.metode_pembayaran)).setText(paymentMethod);
        // Old rows are cleared first so a reload after cancelling or confirming does not duplicate
        // the cart items.
        itemsContainer.removeAllViews();
        JSONArray cart = data.getJSONArray("cart");
        for (int j = 0; j < cart.length(); j++) {
            // The row is inflated without attaching so it takes its layout params from the
            // container, then added explicitly.
            View itemView = getLayoutInflater().inflate(R.layout.item_barang_yg_dibeli, itemsContainer, false);
            itemsContainer.addView(itemView);
            JSONObject item = cart.getJSONObject(j);
            ((TextView) itemView.findViewById(R.id.qty)).setText("Jumlah: " + Formatter.formatPrice(item.getString("qty")));
            ((TextView) itemView.findViewById(R.id.nama_produk)).setText(item.getString("title"));
            ((TextView) itemView.findViewById(R.id.total_harga)).setText("Rp " + Formatter.formatPrice(item.getString("sub_total")));
            ((TextView) itemView.findViewById(R.id.catatan_tambahan)).setText(item.getString("catatan"));
            ImageView image = itemView.findViewById(R.id.image_produk);
            // If the product image fails to load, Glide shows a fixed drawable resource instead.
            Glide.with(this).load(item.getString("image")).error(2131230817).into(image);
        }
        // The confirm and cancel buttons are shown only when the server's flags allow them.
        confirmButton.setVisibility(data.getBoolean("show_confirm_btn") ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(data.getBoolean("show_cancel_btn") ? View.VISIBLE : View.GONE);
        // The info layout is made visible last, so it appears only after every field above has
        // been filled without an exception.
        infoLayout.setVisibility(View.VISIBLE);
    }
}
