/*
 * Shows the detail of one auction transaction and lets the seller change its status. onCreate
 * either renders a JSON payload passed in the launching intent or, when none is given, fetches it
 * by invoice through loadDetail. Both routes end in showDetail, which fills the summary views,
 * resolves the payment method name and inflates one row per cart item. The invoice field is shared
 * state: it is set from the intent or overwritten by each rendered response, then sent by
 * loadDetail and cancelTransaction. Picking "Dibatalkan" posts a cancellation, and acknowledging
 * its success dialog reloads the detail, as does returning with RESULT_OK for request code 1.
 */
package com.obsatia.app.activity.tokoonline;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatia.app.activity.BaseActivity;
import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;

import com.androidnetworking.interfaces.JSONObjectRequestListener;
import config.ApiConfig;
import config.AppPreferences;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;
import com.androidnetworking.error.ANError;
import helper.ErrorHandler;
import com.androidnetworking.AndroidNetworking;
import request.RequestBuilder;
import app.util.MessageHelper;
import app.util.MessageUtil;

import id.te.emmcreload.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppressed because showDetail and onClick build every displayed text by string concatenation.
 */
@SuppressLint("SetTextI18n")
public class DetailTransaksiLelangActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These views are looked up only inside the extras branch of onCreate, and the click listeners
     * are attached there too, so onClick only runs once they are bound.
     */
    private View rincianTagihan, layoutInfo, updateStatusButton, komplainButton;
    private TextView showHideTagihan;
    private LinearLayout shippingLayout;
    /**
     * Sent with both the detail and cancel requests; read from the "invoice" extra when no raw
     * data is passed, and replaced by the "invoice" value of every response showDetail renders.
     */
    private String invoice;
    /**
     * True when the screen was opened right after checkout; back and the up button then return to
     * HomeTokoOnlineActivity instead of just closing this screen.
     */
    private boolean suksesCheckout = false;

    /**
     * Cancels all pending AndroidNetworking requests, not only the detail request.
     */
    private static void onLoadDetailCancelled(DialogInterface dialogInterface) {
        AndroidNetworking.cancelAll();
    }

    private static void onCancelTransactionCancelled(DialogInterface dialogInterface) {
        AndroidNetworking.cancelAll();
    }

    /**
     * Runs when the success dialog after a cancellation is acknowledged; it reloads the detail so
     * the new status shows, or only reports no connection and leaves the old data on screen.
     */
    private void onCancelConfirmed(DialogInterface dialogInterface, int which) {
        if (connectionDetector.isConnected()) {
            loadDetail();
        } else {
            MessageUtil.showNoConnection(context);
        }
    }

    /**
     * Shared input callback for both text dialogs; the cancellation reason is read later from the
     * dialog's EditText in cancelTransaction instead.
     */
    private static void ignoreInput(MaterialDialog dialog, CharSequence charSequence) {
        // Typed text is not handled while the user types.
    }

    @Override
    protected void onCreate(Bundle savedInstaceState) {
        super.onCreate(savedInstaceState);
        setContentView(R.layout.activity_detail_transaksi_lelang);

        // All setup happens only when extras exist; without them no view is bound, nothing loads
        // and the layout stays as inflated.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            suksesCheckout = bundle.getBoolean("sukses_checkout", false);
            setTitle(bundle.getString("judul", "Detail Lelang"));

            // A non-empty "data_raw" extra is rendered directly with no request, so it must have
            // the same shape as a detail response, with a "data" object inside.
            String data = bundle.getString("data_raw", "");

            updateStatusButton = findViewById(R.id.update_status);
            rincianTagihan = findViewById(R.id.rincian_tagihan);
            showHideTagihan = findViewById(R.id.show_hide_tagihan);
            layoutInfo = findViewById(R.id.layout_info);

            shippingLayout = findViewById(R.id.layout_shipping_barang);

            komplainButton = findViewById(R.id.komplain_barang);
            komplainButton.setOnClickListener(this);

            showHideTagihan.setOnClickListener(this);
            updateStatusButton.setOnClickListener(this);

            // Without raw data the invoice extra decides: empty or missing shows a not-found
            // message, otherwise the detail is fetched if the device is online.
            if (TextUtils.isEmpty(data)) {
                invoice = bundle.getString("invoice");
                if (TextUtils.isEmpty(invoice)) {
                    MessageUtil.showMessage(this, "Maaf kode invoice tidak ditemukan");
                } else {
                    if (connectionDetector.isConnected()) {
                        loadDetail();
                    } else {
                        MessageUtil.showNoConnection(this);
                    }
                }
            } else {
                // layoutInfo is made visible only as the last step of showDetail, so a parse
                // failure part way leaves it unchanged and only the exception message is shown.
                try {
                    showDetail(new JSONObject(data));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    MessageUtil.showMessage(this, ex.getMessage());
                }
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and routed through goBack, so a post-checkout screen returns to
        // the store home instead of the checkout flow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button is intercepted only after checkout; otherwise the superclass handles it as
        // usual.
        if (item.getItemId() == android.R.id.home && suksesCheckout) {
            goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void goBack() {
        if (suksesCheckout) {
            // CLEAR_TOP brings an existing HomeTokoOnlineActivity forward and drops the activities
            // above it; finish() then closes this one in either case.
            Intent i = new Intent(this, HomeTokoOnlineActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK triggers a refresh; every other result is ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (connectionDetector.isConnected()) {
                loadDetail();
            } else {
                MessageUtil.showNoConnection(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == komplainButton) {
            startActivity(new Intent(this, KomplainSisiPenjualActivity.class));
        } else if (v == showHideTagihan) {
            // isShown also checks ancestors, so if a parent is hidden the click takes the else
            // branch and makes the breakdown VISIBLE with the label "Tutup rincian".
            if (rincianTagihan.isShown()) {
                rincianTagihan.setVisibility(View.GONE);
                showHideTagihan.setText("Rincian");
            } else {
                rincianTagihan.setVisibility(View.VISIBLE);
                showHideTagihan.setText("Tutup rincian");
            }
        } else if (v == updateStatusButton) {
            // The list preselects index 0, "Diproses"; the callback matches the chosen label text
            // case-insensitively, and "Diproses" opens no further dialog.
            new MaterialDialog.Builder(this)
                    .title("Update Status Pesanan")
                    .items("Diproses", "Dikirim", "Dibatalkan")
                    .itemsCallbackSingleChoice(0, (dialog, itemView, position, text) -> {

                        if (text.toString().equalsIgnoreCase("Dikirim")) {
                            new MaterialDialog.Builder(context)
                                    .title("Input resi pengiriman")
                                    .input("No resi", null, false, DetailTransaksiLelangActivity::ignoreInput)
                                    .negativeText("Batal")
                                    .positiveText("Simpan")
                                    .show();
                        } else if (text.toString().equalsIgnoreCase("Dibatalkan")) {
                            // The third input argument false means an empty reason is not
                            // accepted; only the positive "Ya" button calls cancelTransaction,
                            // passing this dialog so its EditText can be read.
                            new MaterialDialog.Builder(context)
                                    .title("Batalkan Transaksi")
                                    .input("Alasan pembatalan", null, false, DetailTransaksiLelangActivity::ignoreInput)
                                    .negativeText("Tidak")
                                    .positiveText("Ya")
                                    .onPositive(this::cancelTransaction)
                                    .show();
                        }

                        return true;
                    })
                    .positiveText("Update")
                    .negativeText("Batal")
                    .widgetColor(getResources().getColor(R.color.abu_969696))
                    .show();

        }
    }

    /**
     * Posts the cancellation for the current invoice with the typed reason; the dialog argument
     * must be the input dialog built in onClick, because its EditText supplies the note.
     */
    private void cancelTransaction(MaterialDialog dialog, DialogAction action) {
        if (connectionDetector.isConnected()) {
            // Cancelling this progress dialog cancels every pending AndroidNetworking request, not just
            // this one.
            showProgressWithCancel("Membatalkan transaksi..", cancelListener -> onCancelTransactionCancelled(cancelListener));
            // The body merges the common parameters RequestBuilder produces for "trx_cancel" with
            // the invoice and the reason sent under "catatan".
            AndroidNetworking.post(ApiConfig.getInstance().getCancelUrl())
                    .addBodyParameter(new RequestBuilder(context).getParams("trx_cancel"))
                    .addBodyParameter("invoice", invoice)
                    .addBodyParameter("catatan", dialog.getInputEditText().getText().toString())
                    .doNotCacheResponse().build().getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onError(ANError error) {
                            // The progress dialog is dismissed before ErrorHandler reports the
                            // failure; anything thrown in here is only logged.
                            try {
                                dismissProgress();
                                ErrorHandler.handle(context, error);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(JSONObject result) {
                            try {
                                dismissProgress();

                                // Success requires code "ok" in any letter case; data.info is then
                                // shown and acknowledging it reloads via onCancelConfirmed. A
                                // missing key throws and lands in the catch below as an error
                                // message.
                                if (result.getString("code").equalsIgnoreCase("ok")) {
                                    MessageHelper.showDialog(context, "Berhasil", result.getJSONObject("data").getString("info"),
                                            (dialogInterface, i2) -> onCancelConfirmed(dialogInterface, i2));
                                } else {
                                    MessageHelper.showError(context, "Maaf transaksi gagal dibatalkan");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                MessageUtil.showMessage(context, "Error membatalkan transaksi: " + e.getMessage());
                            }
                        }
                    });
        } else {
            MessageUtil.showNoConnection(context);
        }
    }

    /**
     * Needs invoice set before the call. A successful response is passed unchanged to showDetail,
     * which reads its "data" object, so both launch routes share one rendering path.
     */
    private void loadDetail() {
        showProgressWithCancel("Mengambil data..", cancelListener -> onLoadDetailCancelled(cancelListener));
        AndroidNetworking.post(ApiConfig.getInstance().getDetailUrl())
                .addBodyParameter(new RequestBuilder(this).getParams("trx_detail"))
                .addBodyParameter("invoice", invoice)
                .doNotCacheResponse().build().getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        try {
                            dismissProgress();
                            ErrorHandler.handle(context, error);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(JSONObject result) {
                        try {
                            dismissProgress();

                            // Any code other than "ok", such as "error", shows a generic failure
                            // and keeps whatever detail was shown before.
                            if (result.getString("code").equalsIgnoreCase("ok")) {
                                showDetail(result);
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

    /**
     * Every key is read with getString or getJSONObject and is therefore required; a missing one
     * throws JSONException and leaves all later views untouched.
     */
    private void showDetail(JSONObject result) throws JSONException {
        JSONObject data = result.getJSONObject("data");
        String total = data.getString("total_bayar");
        // Overwriting invoice here is what gives a raw-data launch, which never reads the
        // "invoice" extra, a value for later cancel and reload requests.
        invoice = data.getString("invoice");
        String pemesan = data.getString("name");

        ((TextView) findViewById(R.id.no_tagihan)).setText(invoice);

        ((TextView) findViewById(R.id.pemesan)).setText(pemesan);

        ((TextView) findViewById(R.id.tanggal_tagihan)).setText(data.getString("date") + " " + data.getString("time"));

        ((TextView) findViewById(R.id.batas_waktu_pembayaran)).setText(Formatter.asHtml("Batas waktu pembayaran <b>" + data.getString("batas_pembayaran") + "</b>"));

        ((TextView) findViewById(R.id.total_tagihan)).setText("Rp " + Formatter.formatPrice(total));

        ((TextView) findViewById(R.id.total_harga_barang)).setText("Rp " + Formatter.formatPrice(data.getString("total_belanja")));

        ((TextView) findViewById(R.id.jasa_pengiriman)).setText("Rp " + Formatter.formatPrice(data.getString("ongkir_cost")));

        ((TextView) findViewById(R.id.potongan_voucher)).setText("Rp " + Formatter.formatPrice(data.getString("coupon_value")));

        ((TextView) findViewById(R.id.kode_unik)).setText("Rp " + Formatter.formatPrice(data.getString("kode_unik")));

        ((TextView) findViewById(R.id.total_belanja)).setText("Rp " + Formatter.formatPrice(total));

        ((TextView) findViewById(R.id.catatan_tambahan)).setText(data.getString("catatan"));

        ((TextView) findViewById(R.id.nama_penerima)).setText(data.getString("nama_penerima"));

        ((TextView) findViewById(R.id.alamat_penerima)).setText(data.getString("alamat_penerima") + "\n" + data.getString("hp_penerima"));

        ((TextView) findViewById(R.id.kurir)).setText(data.getString("ongkir_info"));

        String status = data.getString("status");
        ((TextView) findViewById(R.id.status_tagihan)).setText(Formatter.formatStatus(status));
        // The color may arrive with or without a leading "#", so "ff0000" becomes "#ff0000"; a
        // value Color.parseColor cannot read throws IllegalArgumentException, which loadDetail's
        // generic catch reports.
        String color = data.getString("color");
        if (!color.startsWith("#")) {
            color = "#" + color;
        }
        ((MaterialCardView) findViewById(R.id.background_status_tagihan)).setCardBackgroundColor(Color.parseColor(color));

        // The raw code doubles as the fallback label, shown when no list is stored or no entry
        // matches.
        String type = data.getString("metode_pembayaran");
        String name = type;

        // Resolve the payment method code to its display name from the stored list.
        String methods = AppPreferences.getInstance().getPaymentMethods();
        // An empty stored string skips parsing; entries match on "type" case-insensitively and the
        // first match wins, so code "TRANSFER" takes the name of an entry typed "transfer".
        if (methods.length() > 0) {
            JSONArray paymentMethods = new JSONArray(methods);
            for (int i = 0; i < paymentMethods.length(); i++) {
                JSONObject obj = paymentMethods.getJSONObject(i);
                if (obj.getString("type").equalsIgnoreCase(type)) {
                    name = obj.getString("name");
                    break;
                }
            }
        }

        ((TextView) findViewById(R.id.metode_pembayaran)).setText(name);

        // Cleared first so a reload after cancellation replaces the item rows instead of appending
        // a second copy.
        shippingLayout.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        View child;
        JSONArray array = data.getJSONArray("cart");
        JSONObject obj;
        for (int i = 0; i < array.length(); i++) {
            // Inflated with attachToRoot false so layout params come from the parent, then added
            // explicitly before its fields are filled.
            child = inflater.inflate(R.layout.item_barang_yg_dibeli, shippingLayout, false);
            shippingLayout.addView(child);
            obj = array.getJSONObject(i);
            ((TextView) child.findViewById(R.id.qty)).setText("Jumlah: " + Formatter.formatPrice(obj.getString("qty")));
            ((TextView) child.findViewById(R.id.nama_produk)).setText(obj.getString("title"));
            ((TextView) child.findViewById(R.id.total_harga)).setText("Rp " + Formatter.formatPrice(obj.getString("sub_total")));
            ((TextView) child.findViewById(R.id.catatan_tambahan)).setText(obj.getString("catatan"));
            // Glide ties the load to this activity's lifecycle; a failed image load falls back to
            // the fixed error resource.
            Glide.with(this)
                    .load(obj.getString("image"))
                    .error(2131230817)
                    .into((ImageView) child.findViewById(R.id.image_produk));
        }
        // The info layout appears only after every field and cart row has been filled without
        // error.
        layoutInfo.setVisibility(View.VISIBLE);
    }
}
