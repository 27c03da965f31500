/*
 * Runs the checkout screen for the local shopping cart: it prices each cart row, sums weight,
 * quantity and subtotal, and builds the cart JSON that the voucher and checkout requests reuse.
 * The shipping address drives a shipping-cost request, and the first service offered becomes the
 * default courier. Address, courier and payment method are picked in other activities whose
 * results return through onActivityResult under request codes 1, 2 and 3. Every courier change
 * goes through updateCourierView, which rebuilds shippingJson, drops any voucher discount,
 * re-checks the voucher code and recomputes the grand total. Checkout posts cart, courier, totals,
 * address and buyer fields together; on an ok reply it clears the local cart and opens the
 * transaction detail screen.
 */
package com.obsatia.app.activity.tokoonline;

import app.model.Address;
import model.CartItem;
import model.CourierCost;
import model.CourierGroup;
import model.CourierService;
import model.GrosirTier;
import model.PaymentMethod;
import model.Product;
import model.SelectedCourier;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatia.app.activity.BaseActivity;
import com.bumptech.glide.Glide;
import com.nex3z.flowlayout.FlowLayout;

import com.androidnetworking.interfaces.JSONObjectRequestListener;
import config.ApiConfig;
import config.AppPreferences;
import app.database.AppDatabaseHelper;
import com.androidnetworking.error.ANError;
import helper.ErrorHandler;
import com.google.gson.Gson;
import com.androidnetworking.AndroidNetworking;
import request.RequestBuilder;
import app.util.MessageHelper;
import app.util.MessageUtil;
import id.te.emmcreload.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetTextI18n")
public class ShippingActivity extends BaseActivity implements View.OnClickListener {


    private CheckBox memberCheckBox;
    /**
     * Clickable views all routed to onClick, which tells them apart by reference comparison.
     */
    private View hapusVoucherButton, cekVoucherButton, bayarButton, pilihKurirButton, refreshKurirButton, pilihMetodePembayaranButton;
    private EditText buyerNameInput, buyerAddressInput, voucherInput, noteInput;
    private TextView setAddressText, recipientNameText, recipientAddressText, courierNameText, shippingCostText, voucherDiscountText, totalPaymentText, paymentMethodNameText;
    private ImageView courierIcon, paymentMethodIcon;


    /**
     * subtotal is summed once in onCreate. voucherDiscount stays 0 unless a voucher check
     * succeeded. grandTotal is only rewritten by updateGrandTotal.
     */
    private double subtotal = 0, voucherDiscount = 0, grandTotal = 0;
    /**
     * Summed over the cart in onCreate as weight times quantity and as quantity. The weight goes
     * into the shipping-cost request, shippingJson and the checkout totals.
     */
    private int totalWeight = 0, totalItems = 0;
    /**
     * Null until the database has a primary address or the address screen returns one. While it is
     * null, loadShippingCost shows placeholders and sends nothing.
     */
    private Address selectedAddress;
    /**
     * Null whenever no courier is chosen. Each reload of shipping costs clears it first, then sets
     * it to the first service offered.
     */
    private SelectedCourier selectedCourier;
    /**
     * Courier part of the voucher and checkout requests. It is non-null only after
     * updateCourierView built it for a selected courier, and checkout is refused while it is null.
     */
    private JSONObject shippingJson;
    /**
     * Courier groups from the last ok shipping-cost reply, handed to the courier picker. It is
     * empty while a reload is pending or when the reply offered none.
     */
    private ArrayList<CourierGroup> courierList = new ArrayList<>();
    /**
     * Courier entries from preferences, each read for its code and icon fields. It stays empty if
     * the stored text is blank or not valid JSON.
     */
    private JSONArray courierCodes = new JSONArray();
    /**
     * One object per cart row, built in onCreate and sent unchanged in the voucher and checkout
     * requests.
     */
    private JSONArray cartJson = new JSONArray();
    /**
     * Null until the payment picker returns one; checkout is refused while it is null.
     */
    private PaymentMethod selectedPaymentMethod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Proses Pembelian");
        setContentView(R.layout.activity_shipping);
        buyerNameInput = findViewById(R.id.nama_pemesan);
        buyerAddressInput = findViewById(R.id.alamat_pemesan);
        memberCheckBox = findViewById(R.id.pemesan_adalah_member);
        voucherInput = findViewById(R.id.kode_voucher);
        hapusVoucherButton = findViewById(R.id.hapus_voucher);
        cekVoucherButton = findViewById(R.id.cek_voucher);
        bayarButton = findViewById(R.id.bayar);
        setAddressText = findViewById(R.id.set_alamat);
        recipientNameText = findViewById(R.id.nama_penerima);
        recipientAddressText = findViewById(R.id.alamat_penerima);
        courierNameText = findViewById(R.id.nama_ekspedisi);
        courierIcon = findViewById(R.id.icon_ekspedisi);
        pilihKurirButton = findViewById(R.id.pilih_kurir);
        shippingCostText = findViewById(R.id.ongkos_kirim);
        voucherDiscountText = findViewById(R.id.potongan_voucher);
        totalPaymentText = findViewById(R.id.total_pembayaran);
        refreshKurirButton = findViewById(R.id.refresh_kurir);
        pilihMetodePembayaranButton = findViewById(R.id.pilih_metode_pembayaran);
        paymentMethodNameText = findViewById(R.id.nama_metode_pembayaran);
        paymentMethodIcon = findViewById(R.id.icon_metode_pembayaran);
        noteInput = findViewById(R.id.catatan_tambahan);

        pilihMetodePembayaranButton.setOnClickListener(this);
        refreshKurirButton.setOnClickListener(this);
        pilihKurirButton.setOnClickListener(this);
        setAddressText.setOnClickListener(this);
        bayarButton.setOnClickListener(this);
        cekVoucherButton.setOnClickListener(this);
        hapusVoucherButton.setOnClickListener(this);
        // Forwards check changes so the buyer name and address fields follow the member box.
        memberCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onMemberCheckChanged(buttonView, isChecked));

        // load cart item data
        AppDatabaseHelper db = AppDatabaseHelper.getInstance();
        ArrayList<CartItem> cartItems = db.getCartItems();
        // An empty cart shows a message and closes the screen without loading an address or
        // shipping costs.
        if (cartItems.size() > 0) {
            LinearLayout itemContainer = findViewById(R.id.layout_item_barang_yg_dibeli);
            for (int i = 0; i < cartItems.size(); i++) {
                // One row view per cart item, attached to the container before it is filled.
                View v = getLayoutInflater().inflate(R.layout.item_barang_yg_dibeli, itemContainer, false);
                itemContainer.addView(v);
                CartItem cartItem = cartItems.get(i);
                Product product = cartItem.getProduct();
                // load product image
                String imageUrl = "";
                // Only the first image is used; with no images an empty URL is passed to Glide.
                if (product.getImages() != null && product.getImages().size() > 0) {
                    imageUrl = product.getImages().get(0);
                }
                Glide.with(this)
                        .load(imageUrl)
                        .error(2131230817)
                        .into((ImageView) v.findViewById(R.id.image_produk));

                // list item variasi
                JSONArray variations = cartItem.getVariations();
                boolean adaHargaDiVariasi = false;
                String harga = "";
                // Each variation becomes a chip in the flow layout. If several carry a non-empty
                // harga, the last of them becomes the unit price.
                if (variations.length() > 0) {
                    FlowLayout flowLayout = v.findViewById(R.id.list_variasi);
                    flowLayout.setVisibility(View.VISIBLE);
                    for (int j = 0; j < variations.length(); j++) {
                        try {
                            JSONObject item = variations.getJSONObject(j);
                            TextView txtView = (TextView) getLayoutInflater().inflate(R.layout.item_variasi, flowLayout, false);
                            flowLayout.addView(txtView);
                            txtView.setText(item.getString("isi"));
                            String variationPrice = item.optString("harga", "");
                            if (!TextUtils.isEmpty(variationPrice)) {
                                adaHargaDiVariasi = true;
                                harga = variationPrice;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // mendapatkan harga satuan
                boolean kenaHargaGrosir = false;
                // Price order: variation price first, then a wholesale tier, then the product
                // price. Tiers are inclusive at both ends and every tier is checked, so with
                // overlapping tiers the last match wins. For example, a tier 10–20 at 9000 with
                // qty 12 gives unit price 9000.
                if (!adaHargaDiVariasi) {
                    List<GrosirTier> hargaGrosir = product.getGrosirPrices();
                    if (hargaGrosir != null && hargaGrosir.size() > 0) {
                        for (int j = 0; j < hargaGrosir.size(); j++) {
                            GrosirTier tier = hargaGrosir.get(j);
                            if (tier.getMinQty() <= cartItem.getQty() && cartItem.getQty() <= tier.getMaxQty()) {
                                kenaHargaGrosir = true;
                                harga = tier.getPrice() + "";
                            }
                        }
                    }
                    if (!kenaHargaGrosir) {
                        harga = product.getPrice();
                    }
                }

                // hitung harga sub total per barang
                double itemSubtotal = (Double.parseDouble(harga)) * cartItem.getQty();

                // hitung berat
                totalWeight += Integer.parseInt(product.getWeight()) * cartItem.getQty();
                totalItems += cartItem.getQty();

                // set data ke tampilan
                TextView txtNamaProduk = v.findViewById(R.id.nama_produk);
                txtNamaProduk.setText(product.getName());

                TextView txtTotalHarga = v.findViewById(R.id.total_harga);
                txtTotalHarga.setText("Rp " + utils.formatNumber(itemSubtotal + ""));

                // tambah ke sub total belanjaan
                subtotal += itemSubtotal;

                // set jumlah qty
                TextView txtQty = v.findViewById(R.id.qty);
                txtQty.setText("Jumlah: " + utils.formatNumber(cartItem.getQty() + ""));

                // set catatan
                String note = cartItem.getNote().trim();
                TextView txtCatatan = v.findViewById(R.id.catatan_tambahan);
                // A blank note shows as "-" here but is sent as an empty string in cartJson.
                txtCatatan.setText(TextUtils.isEmpty(note) ? "-" : note);

                // buat json cart
                try {
                    // harga always carries the product's base price. harga_grosir holds the unit
                    // price only when a wholesale tier applied, and is empty for variation or base
                    // pricing.
                    JSONObject json = new JSONObject()
                            .put("id", product.getId())
                            .put("title", product.getName())
                            .put("harga", product.getPrice())
                            .put("berat", product.getWeight())
                            .put("qty", cartItem.getQty())
                            .put("catatan", note)
                            .put("variasi", variations)
                            .put("harga_grosir", kenaHargaGrosir ? harga : "");
                    cartJson.put(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // set sub total data ke tampilan
            TextView txtSubTotal = findViewById(R.id.subtotal);
            txtSubTotal.setText("Rp " + utils.formatNumber(subtotal + ""));

            // parsing kode ekspedisi
            String courierCodesJson = AppPreferences.getInstance().getCourierCodes();
            // A blank preference leaves courierCodes as the empty array, so the shipping-cost
            // request then names no courier.
            if (courierCodesJson.length() > 0) {
                try {
                    courierCodes = new JSONArray(courierCodesJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // memuat alamat utama
            selectedAddress = AppDatabaseHelper.getInstance().getPrimaryAddress();


            // hitung ongkos kirim
            loadShippingCost();

        } else {
            MessageUtil.showMessage(this, "Maaf keranjang belanja Anda kosong");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluated on each resume so the member box follows login changes made on other
        // screens.
        memberCheckBox.setEnabled(session.isLoggedIn());
    }

    private void onMemberCheckChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking the box while logged in copies the session name and address, and the cursor
        // moves to the end of the name. Unchecking, or checking while logged out, clears both
        // fields.
        if (isChecked && session.isLoggedIn()) {
            buyerNameInput.setText(session.getName());
            buyerAddressInput.setText(session.getAddress());
            buyerNameInput.setSelection(buyerNameInput.getText().length());
        } else {
            buyerNameInput.setText("");
            buyerAddressInput.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // Branches that open a picker set intent and requestCode and fall through to
        // startActivityForResult; every other branch returns first. Codes 1, 2 and 3 must match
        // the cases in onActivityResult.
        Intent intent = null;
        int requestCode = 0;
        if (v == pilihMetodePembayaranButton) {
            intent = new Intent(this, PilihMetodePembayaranActivity.class)
                    .putExtra("total_pembayaran", grandTotal);
            requestCode = 3;
        } else if (v == setAddressText) {
            intent = new Intent(this, InputAlamatTanpaSaveDiDBActivity.class)
                    .putExtra("alamat", selectedAddress);
            requestCode = 1;
        } else if (v == pilihKurirButton) {
            // An empty list means the last shipping-cost reply offered nothing for this address,
            // or a reload has not yet answered.
            if (courierList == null || courierList.size() <= 0) {
                MessageUtil.showMessage(this, "Maaf ekspedisi pengiriman tidak mendukung lokasi Anda, silakan ubah alamat pengiriman Anda");
                return;
            }
            intent = new Intent(this, PilihKurirActivity.class)
                    .putExtra("list_ekspedisi", courierList)
                    .putExtra("kurir_terpilih", selectedCourier);
            requestCode = 2;
        } else if (v == refreshKurirButton) {
            if (connectionDetector.isConnected()) {
                // A reload clears the current courier and voucher discount before asking again.
                loadShippingCost();
            } else {
                MessageUtil.showNoConnection(this);
            }
            return;
        } else if (v == hapusVoucherButton) {
            // Clears the discount and re-enables the code field before the total is recomputed.
            resetVoucherDiscount();
            voucherInput.setText("");
            updateGrandTotal();
            return;
        } else if (v == cekVoucherButton) {
            checkVoucher();
            return;
        } else if (v == bayarButton) {
            // Checks run in this order and stop at the first gap. A non-null shippingJson also
            // implies a selected address and courier, which the payload below dereferences.
            if (shippingJson == null) {
                MessageUtil.showMessage(this, "Silakan pilih kurir terlebih dahulu");
                return;
            } else if (selectedPaymentMethod == null) {
                MessageUtil.showMessage(this, "Silakan pilih metode pembayaran terlebih dahulu");
                return;
            } else if (TextUtils.isEmpty(buyerNameInput.getText().toString().trim())) {
                MessageUtil.showMessage(this, "Silakan isi nama pemesan terlebih dahulu");
                return;
            } else if (TextUtils.isEmpty(buyerAddressInput.getText().toString().trim())) {
                MessageUtil.showMessage(this, "Silakan isi alamat pemesan terlebih dahulu");
                return;
            }
            if (connectionDetector.isConnected()) {
                try {
                    // Cancelling the dialog cancels every pending AndroidNetworking request, not just
                    // this one.
                    showProgress("Sedang memproses..", dialog -> cancelCheckoutRequest(dialog));
                    // Totals are sent exactly as computed locally, so they match what the screen
                    // shows.
                    JSONObject totals = new JSONObject()
                            .put("total_item", totalItems)
                            .put("total_berat", totalWeight)
                            .put("total_harga", subtotal)
                            .put("total_ongkir", selectedCourier.getCost())
                            .put("total_diskon", voucherDiscount)
                            .put("total_bayar", grandTotal);
                    JSONObject address = new JSONObject()
                            .put("nama_penerima", selectedAddress.getRecipientName())
                            .put("telp_penerima", selectedAddress.getPhone())
                            .put("id_propinsi", selectedAddress.getProvinceId())
                            .put("id_kota", selectedAddress.getCityId())
                            .put("id_kecamatan", selectedAddress.getDistrictId())
                            .put("latitude", selectedAddress.getLatitude())
                            .put("longitude", selectedAddress.getLongitude())
                            .put("alamat", selectedAddress.getAddress())
                            .put("kodepos", selectedAddress.getPostalCode());
                    // The voucher field is read as it stands at checkout time, together with the
                    // cart, courier and totals built earlier.
                    JSONObject json = new JSONObject()
                            .put("cmd", "checkout")
                            .put("coupon_code", voucherInput.getText().toString().trim())
                            .put("cart", cartJson)
                            .put("courier", shippingJson)
                            .put("cart_total", totals)
                            .put("metode_pembayaran", selectedPaymentMethod.getCode())
                            .put("alamat_pengiriman", address)
                            .put("catatan_tambahan", noteInput.getText().toString().trim())
                            .put("nama_pemesan", buyerNameInput.getText().toString().trim())
                            .put("alamat_pemesan", buyerAddressInput.getText().toString().trim());

                    // sisipkan kode api request
                    HashMap<String, String> apicode = new RequestBuilder(this).getParams("checkout");
                    // Parameters from RequestBuilder are merged into the body; a key equal to one
                    // set above overwrites it.
                    for (String key : apicode.keySet()) {
                        json.put(key, apicode.get(key));
                    }

                    AndroidNetworking.post(ApiConfig.getInstance().getCheckoutUrl()).addJSONObjectBody(json).doNotCacheResponse().build().getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onError(ANError error) {
                            try {
                                // Progress is dismissed before error handling so the dialog does
                                // not stay up after the request ends.
                                dismissProgress();
                                ErrorHandler.handle(context, error);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                dismissProgress();
                                // Only an ok code clears the cart and moves on. The raw reply goes
                                // to the detail screen, and finish removes this screen from the
                                // back stack.
                                if (response.getString("code").equalsIgnoreCase("ok")) {
                                    // hapus keranjang belanja lokal
                                    AppDatabaseHelper.getInstance().clearCart();
                                    // tampilkan halaman detail
                                    Intent i = new Intent(context, DetailTransaksiTokoOnlineActivity.class)
                                            .putExtra("sukses_checkout", true)
                                            .putExtra("judul", "Pemesanan Berhasil")
                                            .putExtra("data_raw", response.toString())
                                            ;
                                    startActivity(i);
                                    finish();
                                } else {
                                    MessageHelper.showError(context, "Gagal memproses pesanan, silakan coba lagi");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                MessageUtil.showMessage(context, "Error: " + e.getMessage());
                            }
                        }

                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    MessageUtil.showMessage(this, "Error menyiapkan data checkout: " + e.getMessage());
                }
            } else {
                MessageUtil.showNoConnection(this);
            }
            return;
        } else {
            return;
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // A new address reloads shipping costs, which also clears the current courier and
                // voucher discount.
                selectedAddress = (Address) data.getSerializableExtra("alamat");
                loadShippingCost();
            } else if (requestCode == 2) {
                // The picked courier replaces the default, and updateCourierView rebuilds
                // shippingJson and the voucher check.
                selectedCourier = (SelectedCourier) data.getSerializableExtra("kurir");
                updateCourierView();
            } else if (requestCode == 3) {
                selectedPaymentMethod = (PaymentMethod) data.getSerializableExtra("metode_pembayaran");
                updatePaymentView();
            }
        }
    }

    /**
     * Clears the courier and the couriers offered first, which through updateCourierView also
     * clears shippingJson and the voucher discount. A cost from an old address therefore never
     * survives. With no address it only shows placeholders.
     */
    @SuppressLint("SetTextI18n")
    private void loadShippingCost() {
        selectedCourier = null;
        courierList.clear();
        updateCourierView();
        if (selectedAddress == null) {
            setAddressText.setText("Tentukan");
            recipientNameText.setText("-");
            recipientAddressText.setText("");
            shippingCostText.setText("Rp -");
            return;
        }

        setAddressText.setText("Ubah");
        recipientNameText.setText(selectedAddress.getRecipientName());
        // trim only touches the composed address block; the phone is appended afterwards on its
        // own line.
        String addressText = (selectedAddress.getAddress() + ", "
                + selectedAddress.getDistrictName() + ", "
                + selectedAddress.getCityName() + ", "
                + selectedAddress.getProvinceName() + "\n"
                + selectedAddress.getPostalCode()).trim();
        addressText += "\n" + selectedAddress.getPhone();
        recipientAddressText.setText(addressText);
        if (connectionDetector.isConnected()) {
            try {
                // Codes are joined with a leading comma each, then the first comma is dropped; for
                // example codes a and b give ",a,b", then "a,b". With no codes an empty courier
                // parameter is sent.
                StringBuilder codes = new StringBuilder();
                if (courierCodes.length() > 0) {
                    for (int i = 0; i < courierCodes.length(); i++) {
                        codes.append(",").append(courierCodes.getJSONObject(i).getString("code"));
                    }
                    codes = new StringBuilder(codes.toString().replaceFirst(",", ""));
                }
                showProgress("Sedang menghitung ongkos kirim..", dialog -> cancelShippingCostRequest(dialog));
                // The form body holds the RequestBuilder params plus totalWeight, the district id
                // and the joined codes.
                AndroidNetworking.post(ApiConfig.getInstance().getShippingCostUrl()).addBodyParameter(new RequestBuilder(this).getParams("ongkir_price"))
                        .addBodyParameter("weight", totalWeight + "")
                        .addBodyParameter("subdistrict_id", selectedAddress.getDistrictId())
                        .addBodyParameter("courier", codes.toString())
                        .doNotCacheResponse().build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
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
                            public void onResponse(JSONObject response) {
                                try {
                                    dismissProgress();
                                    if (response.getString("code").equalsIgnoreCase("ok")) {
                                        // Only a non-empty courier array fills courierList;
                                        // otherwise the list stays empty from the clear at the
                                        // start of this method.
                                        JSONArray array = response.getJSONObject("data").getJSONArray("courier");
                                        if (array.length() > 0) {
                                            courierList.clear();
                                            Gson gson = new Gson();
                                            for (int i = 0; i < array.length(); i++) {
                                                CourierGroup group = gson.fromJson(array.getJSONObject(i).toString(), CourierGroup.class);
                                                // Attaches the icon of the first preference entry
                                                // whose code matches case-insensitively; a group
                                                // with no match keeps whatever icon Gson set.
                                                for (int j = 0; j < courierCodes.length(); j++) {
                                                    JSONObject courier = courierCodes.getJSONObject(j);
                                                    if (courier.getString("code").equalsIgnoreCase(group.getCode())) {
                                                        group.setIcon(courier.getString("icon"));
                                                        break;
                                                    }
                                                }
                                                courierList.add(group);
                                                // The first group's first service and first cost
                                                // become the default courier, so a price shows as
                                                // soon as a reply lists any courier.
                                                if (i == 0) {
                                                    CourierService service = group.getServices().get(0);
                                                    CourierCost cost = service.getCosts().get(0);
                                                    selectedCourier = new SelectedCourier(group.getName(), group.getCode(), service.getService(), cost.getValue(), group.getIcon(), cost.getEtd());
                                                }
                                            }
                                        }
                                    }
                                    // Runs even when the code is not ok, so the view and total
                                    // follow whatever courier is now set.
                                    updateCourierView();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    MessageUtil.showMessage(context, "Error mendapatkan ekspedisi pengiriman: " + e.getMessage());
                                }
                            }

                        });
            } catch (JSONException e) {
                e.printStackTrace();
                MessageUtil.showMessage(context, "Error menghitung ongkos kirim: " + e.getMessage());
            }
        } else {
            MessageUtil.showNoConnection(context);
        }
    }

    /**
     * Zeroes the discount and unlocks the code field. Callers must call updateGrandTotal
     * themselves.
     */
    private void resetVoucherDiscount() {
        voucherDiscount = 0;
        voucherDiscountText.setText("- Rp " + utils.formatNumber(voucherDiscount + ""));
        voucherInput.setEnabled(true);
    }

    private void updateCourierView() {
        // Cleared first so that a failed rebuild blocks checkout instead of sending stale courier
        // data. The discount is reset because it was granted against the previous shipping.
        shippingJson = null;
        resetVoucherDiscount();
        if (selectedCourier == null) {
            courierNameText.setText("-");
            courierIcon.setImageBitmap(null);
            shippingCostText.setText("-");
        } else {
            courierNameText.setText(selectedCourier.getName()
                    + " " + selectedCourier.getService()
                    + " Rp " + utils.formatNumber(selectedCourier.getCost() + "")
                    + " (" + selectedCourier.getEtd() + " hari kerja)");
            Glide.with(this)
                    .load(selectedCourier.getIcon())
                    .error(2131230817)
                    .into(courierIcon);
            shippingCostText.setText("Rp " + utils.formatNumber(selectedCourier.getCost() + ""));
            try {
                // Needs selectedAddress non-null. That holds because a courier is only set after
                // an address was used to load costs.
                shippingJson = new JSONObject()
                        .put("courier", selectedCourier.getCode())
                        .put("code", selectedCourier.getCode())
                        .put("service", selectedCourier.getService())
                        .put("city_id", selectedAddress.getCityId())
                        .put("subdistrict_id", selectedAddress.getDistrictId())
                        .put("weight", totalWeight)
                        .put("value", selectedCourier.getCost());
                // Re-checks any entered code against the new shipping; with an empty field nothing
                // is sent.
                checkVoucher();
            } catch (JSONException e) {
                e.printStackTrace();
                MessageUtil.showMessage(context, "Error menyiapkan data ongkir: " + e.getMessage());
            }
        }
        updateGrandTotal();
    }

    private void updatePaymentView() {
        if (selectedPaymentMethod == null) {
            paymentMethodNameText.setText("-");
            paymentMethodIcon.setImageBitmap(null);
        } else {
            paymentMethodNameText.setText(selectedPaymentMethod.getName());
            paymentMethodIcon.setImageResource(selectedPaymentMethod.getIconRes());
        }
    }

    private void updateGrandTotal() {
        // For example subtotal 108000 + cost 15000 − discount 5000 = 118000; with no courier the
        // cost counts as 0.
        grandTotal = subtotal + (selectedCourier == null ? 0 : selectedCourier.getCost()) - voucherDiscount;
        totalPaymentText.setText("Rp " + utils.formatNumber(grandTotal + ""));
    }

    private void checkVoucher() {
        String kode = voucherInput.getText().toString().trim();
        // An empty code sends nothing and leaves the current discount as it is.
        if (kode.length() > 0) {
            if (connectionDetector.isConnected()) {
                try {
                    showProgress("Memeriksa voucher..", dialog -> cancelVoucherRequest(dialog));
                    JSONObject json = new JSONObject()
                            .put("cmd", "coupon")
                            .put("coupon_code", kode)
                            .put("cart", cartJson)
                            .put("ongkir", shippingJson);

                    // sisipkan kode api request
                    HashMap<String, String> apicode = new RequestBuilder(this).getParams("coupon");
                    for (String key : apicode.keySet()) {
                        json.put(key, apicode.get(key));
                    }

                    AndroidNetworking.post(ApiConfig.getInstance().getCouponUrl()).addJSONObjectBody(json).doNotCacheResponse().build().getAsJSONObject(new JSONObjectRequestListener() {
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
                        public void onResponse(JSONObject data) {
                            try {
                                dismissProgress();
                                if (data.getString("code").equalsIgnoreCase("ok")) {
                                    JSONObject coupon = data.getJSONObject("data");
                                    // coupon_value is taken as the amount to subtract. The code
                                    // field stays locked until the voucher is removed or the
                                    // courier changes.
                                    voucherDiscount = coupon.getDouble("coupon_value");
                                    voucherDiscountText.setText("- Rp " + utils.formatNumber(voucherDiscount + ""));
                                    voucherInput.setEnabled(false);
                                    updateGrandTotal();
                                    MessageHelper.showDialog(context, "Berhasil", coupon.getString("coupon_description"), null);
                                } else {
                                    MessageHelper.showError(context, "Maaf voucher tidak valid");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                MessageUtil.showMessage(context, "Error: " + e.getMessage());
                            }
                        }

                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    MessageUtil.showMessage(this, "Error menyiapkan data cek voucher: " + e.getMessage());
                }
            } else {
                MessageUtil.showNoConnection(this);
            }
        }
    }

    /**
     * Cancel callback wired to the voucher-check progress dialog.
     */
    private static void cancelVoucherRequest(DialogInterface dialog) {
        AndroidNetworking.cancelAll();
    }

    /**
     * Cancel callback wired to the shipping-cost progress dialog.
     */
    private static void cancelShippingCostRequest(DialogInterface dialog) {
        AndroidNetworking.cancelAll();
    }

    /**
     * Cancel callback wired to the checkout progress dialog.
     */
    private static void cancelCheckoutRequest(DialogInterface dialog) {
        AndroidNetworking.cancelAll();
    }
}
