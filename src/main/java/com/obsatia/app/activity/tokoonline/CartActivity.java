/*
 * Builds the cart screen from the entries AppDatabaseHelper returns, inflating one row per
 * CartItem and choosing a unit price for each from its variations, the product's wholesale tiers
 * or its plain price. Views carry the shared state through tags: each row holds its CartItem, the
 * row's price holder holds the chosen price as a string, and each delete button holds its row.
 * updateTotal and the listeners read everything back from the view tree. Detail and edit screens
 * open with request code 1, and a RESULT_OK reply rebuilds the whole list through loadCart. The
 * pay button leads to ShippingActivity only while rows exist.
 */
package com.obsatia.app.activity.tokoonline;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatia.app.activity.BaseActivity;
import com.bumptech.glide.Glide;
import com.nex3z.flowlayout.FlowLayout;

import app.database.AppDatabaseHelper;

import id.te.emmcreload.R;

import java.util.ArrayList;
import java.util.List;

import model.CartItem;
import model.GrosirTier;
import model.Product;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.MessageUtil;

@SuppressLint("SetTextI18n")

public class CartActivity extends BaseActivity implements View.OnClickListener {
    private TextView totalText;
    /**
     * Holds one inflated row per cart entry. Its child count is the empty-cart test used by
     * updateTotal, the delete listener and the pay button.
     */
    private LinearLayout itemsContainer;
    private View payButton;

    /**
     * Sums quantity times unit price over every row. The CartItem comes from the row tag and the
     * price string from the tag that loadCart sets on holder_harga, so this must run only after
     * those tags are set, or a null tag throws. With rows of quantity 2 at "15000" and quantity 1
     * at "5000" the total is 35000.0, handed on as the string "35000.0". With no rows the total
     * text is left as it was.
     */
    @SuppressLint("SetTextI18n")
    private void updateTotal() {
        if (itemsContainer.getChildCount() > 0) {
            double total = 0;

            for (int i = 0; i < itemsContainer.getChildCount(); i++) {
                View view = itemsContainer.getChildAt(i);

                CartItem cartItem = (CartItem) view.getTag();
                String strPrice = view.findViewById(R.id.holder_harga).getTag().toString();

                double qty = cartItem.getQuantity();
                double price = Double.parseDouble(strPrice);

                total += qty * price;
            }

            totalText.setText("Rp " + Formatter.formatPrice(total + ""));
        }
    }

    /**
     * openDetail and openEdit both read the Product from the clicked view's tag and use request
     * code 1, which onActivityResult answers by reloading the cart.
     */
    private void openDetail(View view) {
        Product product = (Product) view.getTag();
        startActivityForResult(new Intent(context, DetailBarangActivity.class).putExtra("produk", product), 1);
    }

    private void openEdit(View view) {
        Product product = (Product) view.getTag();
        startActivityForResult(new Intent(context, EditDetailPesananActivity.class).putExtra("produk", product), 1);
    }

    private View.OnClickListener detailListener = view -> openDetail(view);
    private View.OnClickListener editListener = view -> openEdit(view);
    /**
     * The delete button's tag is its row view, and the row's tag is the CartItem, so one listener
     * serves every row.
     */
    private View.OnClickListener removeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            View holder = (View) view.getTag();
            CartItem cartItem = (CartItem) holder.getTag();


            String productId = cartItem.getProduct().getId();
            // The database entry is removed by product id before the row is dropped, so a later
            // loadCart does not bring it back.
            AppDatabaseHelper.getInstance().deleteCartItem(productId);

            itemsContainer.removeView(holder);

            // Recomputes from the remaining rows. When none remain, updateTotal changes nothing,
            // so the empty state is shown here by hiding the payment views.
            updateTotal();

            if(itemsContainer.getChildCount() == 0){
                findViewById(R.id.layout_bayar).setVisibility(View.GONE);
                findViewById(R.id.byg).setVisibility(View.GONE);
                MessageUtil.showMessage(context, "Keranjang belanja Anda kosong");
            }


        }
    };

    /**
     * Rebuilds the whole list from the database on each call. Each row's unit price is chosen in
     * this order: the last variation with a non-empty harga, else the last wholesale tier whose
     * range contains the quantity, else the product's price. The choice is stored as a string tag
     * on holder_harga for updateTotal.
     */
    private void loadCart() {
        // Clearing first keeps a reload after an edit from stacking duplicate rows.
        itemsContainer.removeAllViews();

        ArrayList<CartItem> listCart = AppDatabaseHelper.getInstance().getCartItems();
        if (listCart.size() > 0) {
            for (int i = 0; i < listCart.size(); i++) {
                CartItem cartItem = listCart.get(i);
                Product product = cartItem.getProduct();

                // Inflated without attaching so the container's layout params apply, then added by
                // hand.
                View view = getLayoutInflater().inflate(R.layout.content_item_cart, itemsContainer, false);
                itemsContainer.addView(view);

                TextView tvNamaProduk = view.findViewById(R.id.nama_produk);
                tvNamaProduk.setText(product.getName());
                tvNamaProduk.setTag(product);
                tvNamaProduk.setOnClickListener(detailListener);

                // Only the first image is shown; a product without images gives Glide an empty
                // URL.
                String urlImage = product.getImages() != null && product.getImages().size() > 0 ? product.getImages().get(0) : "";

                Glide.with(this).load(urlImage).error(2131230817).into((ImageView) view.findViewById(R.id.image_produk));
                ((TextView) view.findViewById(R.id.qty)).setText("Jumlah barang: " + Formatter.formatPrice(cartItem.getQuantity() + ""));

                String catatan = cartItem.getNote().trim();
                EditText etCatatan = view.findViewById(R.id.catatan_tambahan);
                etCatatan.setText(TextUtils.isEmpty(catatan) ? "-" : catatan);
                // Removing the key listener stops the note field from taking keyboard input, so it
                // only displays the note.
                etCatatan.setKeyListener(null);

                View btnEdit = view.findViewById(R.id.edit);
                btnEdit.setTag(product);
                btnEdit.setOnClickListener(editListener);

                boolean hasVariasi = false;
                String harga = "";
                JSONArray variasi = cartItem.getVariations();
                // Each variation object needs an isi text. A non-empty harga marks the row as
                // priced by variation and overwrites harga, so the last priced variation wins.
                if (variasi.length() > 0) {
                    FlowLayout flowLayout = view.findViewById(R.id.list_variasi);
                    flowLayout.setVisibility(View.VISIBLE);

                    for (int j = 0; j < variasi.length(); j++) {
                        try {
                            JSONObject item = variasi.getJSONObject(j);

                            TextView tvItem = (TextView) getLayoutInflater().inflate(R.layout.item_variasi, flowLayout, false);
                            flowLayout.addView(tvItem);

                            String text = item.getString("isi");

                            String value = item.optString("harga", "");
                            if (!TextUtils.isEmpty(value)) {
                                harga = value;
                                hasVariasi = true;

                                text += " - Rp " + Formatter.formatPrice(value);
                            }

                            tvItem.setText(text);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Set once the row is filled and before updateTotal runs, since updateTotal reads
                // this tag.
                view.setTag(cartItem);

                View btnHapus = view.findViewById(R.id.hapus);
                btnHapus.setTag(view);
                btnHapus.setOnClickListener(removeListener);

                TextView tvHargaNett = view.findViewById(R.id.harga_nett);
                TextView tvHargaDisc = view.findViewById(R.id.harga_disc);
                // A variation price hides the plain and struck-through prices, and wholesale tiers
                // are not checked at all.
                if (hasVariasi) {
                    tvHargaNett.setVisibility(View.GONE);
                    tvHargaDisc.setVisibility(View.GONE);
                } else {
                    tvHargaNett.setText("Rp " + Formatter.formatPrice(product.getPrice()));

                    // The old price is struck through only when it parses to more than the current
                    // price.
                    if (!TextUtils.isEmpty(product.getOriginalPrice()) && (Double.parseDouble(product.getOriginalPrice()) > Double.parseDouble(product.getPrice()))) {
                        tvHargaDisc.setPaintFlags(tvHargaDisc.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        tvHargaDisc.setVisibility(View.VISIBLE);
                        tvHargaDisc.setText("Rp " + Formatter.formatPrice(product.getOriginalPrice()));
                    }

                    List<GrosirTier> daftarGrosir = product.getGrosirPrices();
                    boolean hasGrosir = false;
                    if (daftarGrosir != null && daftarGrosir.size() > 0) {
                        LinearLayout layoutGrosir = view.findViewById(R.id.layout_grosir);
                        layoutGrosir.setVisibility(View.VISIBLE);

                        for (int j = 0; j < daftarGrosir.size(); j++) {
                            GrosirTier grosir = daftarGrosir.get(j);

                            String text = Formatter.formatPrice(grosir.getMinQty() + "") + " - " + Formatter.formatPrice(grosir.getMaxQty() + "");

                            View itemSpek = getLayoutInflater().inflate(R.layout.item_info_produk, layoutGrosir, false);
                            layoutGrosir.addView(itemSpek);

                            ((TextView) itemSpek.findViewById(R.id.nama_spek)).setText(text);
                            ((TextView) itemSpek.findViewById(R.id.value_spek)).setText("Rp " + Formatter.formatPrice(grosir.getPrice() + ""));

                            // Tier bounds are inclusive. With tiers 1-9 at 10000 and 10-50 at
                            // 8000, a quantity of 12 selects 8000; if ranges overlap, the later
                            // matching tier wins.
                            if (grosir.getMinQty() <= cartItem.getQuantity() && cartItem.getQuantity() <= grosir.getMaxQty()) {
                                hasGrosir = true;
                                harga = grosir.getPrice() + "";
                            }
                        }
                    }

                    // With no matching tier, or no tiers at all, the price falls back to the
                    // product's price.
                    if (!hasGrosir) {
                        harga = product.getPrice();
                    }
                }

                view.findViewById(R.id.holder_harga).setTag(harga);
            }

            updateTotal();
        } else {
            findViewById(R.id.layout_bayar).setVisibility(View.GONE);
            findViewById(R.id.byg).setVisibility(View.GONE);
            MessageUtil.showMessage(context, "Keranjang belanja Anda kosong");
        }
    }

    /**
     * Only request code 1 with RESULT_OK reloads; a cancelled detail or edit screen leaves the
     * list as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    loadCart();
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The container's child count, not the database, decides whether checkout may start.
        if (view == payButton) {
            if (itemsContainer.getChildCount() > 0) {
                startActivity(new Intent(CartActivity.this, ShippingActivity.class));
            } else {
                MessageUtil.showMessage(CartActivity.this, "Maaf keranjang belanja anda kosong");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Keranjang Belanja");

        setContentView(R.layout.activity_cart);

        // Views are looked up before loadCart, which writes into itemsContainer and totalText.
        totalText = findViewById(R.id.total_belanja);
        itemsContainer = findViewById(R.id.layout_item_cart);
        payButton = findViewById(R.id.bayar);
        payButton.setOnClickListener(CartActivity.this);

        loadCart();
    }
}
