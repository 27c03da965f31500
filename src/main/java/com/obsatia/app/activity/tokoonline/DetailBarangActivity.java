/*
 * Shows one product passed as the serializable extra produk, filled once in onCreate: text fields,
 * an info table, wholesale tiers, an image slider and colour and size chips. The buy button opens
 * InputDetailPesananActivity with this activity's own extras under request code 1. When that
 * screen returns RESULT_OK, this one also sets RESULT_OK and finishes, which lets a caller such as
 * CartActivity reload. The other buttons open the product URL, a share chooser or the reviews
 * screen, and onClick tells them apart by identity.
 */
package com.obsatia.app.activity.tokoonline;

import app.ui.adapter.SliderPagerAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obsatia.app.model.tokoonline.Size;
import com.obsatia.app.model.tokoonline.Variasi;
import com.obsatia.app.model.tokoonline.Warna;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nex3z.flowlayout.FlowLayout;

import app.model.ProductImage;

import id.te.emmcreload.R;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import model.GrosirTier;
import model.Product;

import net.alexandroid.utils.indicators.IndicatorsView;

import app.util.MessageUtil;

@SuppressLint("InflateParams")
public class DetailBarangActivity extends BaseSearchActivity implements View.OnClickListener {
    /**
     * Read from the intent at the start of onCreate; every other method relies on it.
     */
    private Product product;

    private FloatingActionButton buttonBeli;
    private View buttonSitus;
    private View buttonBagikan;
    private View buttonLihatUlasan;

    /**
     * Inflates one chip into the given flow layout and sets its text.
     */
    private void addVariasiChip(FlowLayout flowLayout, String value) {
        TextView tvItem = (TextView) getLayoutInflater().inflate(R.layout.item_variasi, flowLayout, false);
        flowLayout.addView(tvItem);
        tvItem.setText(value);
    }

    /**
     * Expects the clicked slide's tag to be a ProductImage and sends its imageUrl as url_image.
     */
    private void openFullImage(View view) {
        ProductImage productImage = (ProductImage) view.getTag();

        startActivity(new Intent(context, FullImageActivity.class).putExtra("url_image", productImage.imageUrl));
    }

    /**
     * Appends one name/value row. The listener goes only to the value text, and every call here
     * passes null.
     */
    private void addInfoRow(LinearLayout layoutInfo, String name, String value, View.OnClickListener listener) {
        View view = getLayoutInflater().inflate(R.layout.item_info_produk, layoutInfo, false);
        layoutInfo.addView(view);

        ((TextView) view.findViewById(R.id.nama_spek)).setText(name);

        TextView tvValue = view.findViewById(R.id.value_spek);
        tvValue.setText(value);
        tvValue.setOnClickListener(listener);
    }

    /**
     * Passing RESULT_OK up and finishing closes this screen once the order input succeeds, so the
     * caller's own result handling runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        if (view == buttonBeli) {
            // An unavailable product only shows a message; the order screen is not started.
            if (product.isAvailable()) {
                // putExtras copies every extra of the incoming intent, produk included, to the
                // order screen.
                startActivityForResult(new Intent(DetailBarangActivity.this, InputDetailPesananActivity.class)
                        .putExtras(getIntent()), 1);
            } else {
                MessageUtil.showMessage(context, "Maaf barang sudah habis");
            }
        } else if (view == buttonSitus) {
            // Reached only when the URL is non-empty, since onCreate attaches this listener only
            // then.
            intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(product.getUrl()));
            startActivity(intent);
        } else if (view == buttonBagikan) {
            // The shared text joins the name, the description and a line pointing to the product
            // URL, separated by blank lines.
            intent = Intent.createChooser(new Intent(Intent.ACTION_SEND)
                            .putExtra(Intent.EXTRA_SUBJECT, product.getName())
                            .putExtra(Intent.EXTRA_TEXT, product.getName() + "\n\n" + product.getDescription() + "\n\nKunjungi " + product.getUrl() + " untuk informasi selengkapnya")
                            .setType("text/plain"),
                    "Bagikan ke");
            startActivity(intent);
        } else if (view == buttonLihatUlasan) {
            intent = new Intent(DetailBarangActivity.this, UlasanBarangActivity.class);
            startActivity(intent);
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Detail Barang");

        setContentView(R.layout.activity_detail_barang);

        product = (Product) getIntent().getSerializableExtra("produk");

        ((TextView) findViewById(R.id.nama_produk)).setText(product.getName());
        ((TextView) findViewById(R.id.harga_nett)).setText("Rp " + Formatter.formatPrice(product.getPrice() + ""));
        ((TextView) findViewById(R.id.berat)).setText(Formatter.formatPrice(product.getWeight() + "") + " gr");
        ((TextView) findViewById(R.id.deskripsi_produk)).setText(product.getDescription());

        ((MaterialRatingBar) findViewById(R.id.rating_produk)).setRating(product.getRating());

        TextView tvLabel = findViewById(R.id.label_khusus);
        if (TextUtils.isEmpty(product.getLabel())) {
            tvLabel.setVisibility(View.GONE);
        } else {
            tvLabel.setVisibility(View.VISIBLE);
            tvLabel.setText(product.getLabel());
        }

        TextView tvHargaDisc = findViewById(R.id.harga_disc);
        // The original price is shown struck through only when it parses to more than the current
        // price; an empty or lower value hides it.
        if (!TextUtils.isEmpty(product.getOriginalPrice())) {
            double originalPrice = Double.parseDouble(product.getOriginalPrice());
            double harga = Double.parseDouble(product.getPrice());
            if(originalPrice > harga) {
                tvHargaDisc.setPaintFlags(tvHargaDisc.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvHargaDisc.setVisibility(View.VISIBLE);
                tvHargaDisc.setText("Rp " + Formatter.formatPrice(product.getOriginalPrice()));
            }else{
                tvHargaDisc.setVisibility(View.GONE);
            }
        } else {
            tvHargaDisc.setVisibility(View.GONE);
        }

        buttonLihatUlasan = findViewById(R.id.lihat_ulasan);
        buttonBagikan = findViewById(R.id.bagikan);
        buttonSitus = findViewById(R.id.kunjungi_situs);
        // With no URL the visit button is hidden and gets no listener.
        if (TextUtils.isEmpty(product.getUrl())) {
            buttonSitus.setVisibility(View.GONE);
        } else {
            buttonSitus.setOnClickListener(this);
        }

        buttonBeli = findViewById(R.id.beli);
        buttonBeli.setOnClickListener(this);
        buttonBagikan.setOnClickListener(this);
        buttonLihatUlasan.setOnClickListener(this);

        LinearLayout layoutInfo = findViewById(R.id.layout_info);
        addInfoRow(layoutInfo, "Kategori", product.getCategory(), null);
        addInfoRow(layoutInfo, "Kode", product.getCode(), null);
        addInfoRow(layoutInfo, "Kondisi", product.getCondition(), null);
        // An available product shows its stock label with the formatted count in brackets;
        // otherwise the row says Habis.
        addInfoRow(layoutInfo, "Stok", product.isAvailable() ? product.getStockLabel() + " (" + Formatter.formatPrice(product.getStock() + "") + ")" : "Habis", null);
        addInfoRow(layoutInfo, "Dilihat", Formatter.formatPrice(product.getViewCount()) + " Kali", null);
        addInfoRow(layoutInfo, "Posting", product.getPostDate(), null);

        List<GrosirTier> daftarHarga = product.getGrosirPrices();
        // Each tier becomes one row. Its name is the formatted minimum and maximum joined by " -
        // ", and its value is "Rp " plus the formatted price.
        if (daftarHarga != null && daftarHarga.size() > 0) {
            LinearLayout layoutGrosir = findViewById(R.id.layout_grosir);
            layoutGrosir.setVisibility(View.VISIBLE);

            for (int i = 0; i < daftarHarga.size(); i++) {
                GrosirTier hargaGrosir = daftarHarga.get(i);

                String strSpek = Formatter.formatPrice(hargaGrosir.getMinQty() + "") + " - " + Formatter.formatPrice(hargaGrosir.getMaxQty() + "");
                String strHarga = "Rp " + Formatter.formatPrice(hargaGrosir.getPrice() + "");

                addInfoRow(layoutGrosir, strSpek, strHarga, null);
            }
        }

        // A sold-out product gets a red tint and a different icon on the buy button. The button
        // still takes clicks, which onClick answers with a message.
        if (!product.isAvailable()) {
            buttonBeli.setSupportBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.merah_b5160a)));
            buttonBeli.setImageResource(R.drawable.ic_remove_shopping_cart);
        }

        ViewPager pagerImages = findViewById(R.id.pager_gambar_barang);
        IndicatorsView indicatorsView = findViewById(R.id.indikator);

        ArrayList<ProductImage> listGambar = new ArrayList<>();
        List<String> daftarGambar = product.getImages();
        // Each URL fills both fields of its ProductImage.
        if(daftarGambar != null && daftarGambar.size() > 0) {
            for (int i = 0; i < daftarGambar.size(); i++) {
                String url = daftarGambar.get(i);
                listGambar.add(new ProductImage(url, url));
            }
        }

        SliderPagerAdapter adapter = new SliderPagerAdapter(context, listGambar, indicatorsView);
        adapter.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A click on a slide opens that image full screen.
        adapter.setClickListener(imageSlider -> openFullImage(imageSlider));
        pagerImages.setAdapter(adapter);
        // A limit of size minus one keeps every page loaded, for example 2 for three images;
        // values below 1 are raised by ViewPager to its default of 1.
        pagerImages.setOffscreenPageLimit(listGambar.size() - 1);

        indicatorsView.setViewPager(pagerImages);

        Variasi variasi = product.getVariasi();
        // Colour and size each get their own titled section only when their list is non-empty. A
        // chip gets " - Rp " and the formatted price only when its harga is non-empty.
        if (variasi != null) {
            LinearLayout variasiLayout = findViewById(R.id.layout_variasi);
            variasiLayout.setVisibility(View.VISIBLE);

            List<Warna> listWarna = variasi.getWarna();
            if (listWarna != null && listWarna.size() > 0) {
                View viewVariasi = getLayoutInflater().inflate(R.layout.list_variasi, variasiLayout, false);
                variasiLayout.addView(viewVariasi);

                ((TextView) viewVariasi.findViewById(R.id.nama_variasi)).setText("Warna");

                FlowLayout flowLayout = viewVariasi.findViewById(R.id.daftar_variasi);

                for (int i = 0; i < listWarna.size(); i++) {
                    Warna warna = listWarna.get(i);
                    String value = warna.getWarna();

                    if(!TextUtils.isEmpty(warna.getHarga())){
                        value += " - Rp "+Formatter.formatPrice(warna.getHarga());
                    }

                    addVariasiChip(flowLayout, value);
                }
            }

            List<Size> listSize = variasi.getSize();
            if (listSize != null && listSize.size() > 0) {
                View viewVariasi = getLayoutInflater().inflate(R.layout.list_variasi, variasiLayout, false);
                variasiLayout.addView(viewVariasi);

                ((TextView) viewVariasi.findViewById(R.id.nama_variasi)).setText("Ukuran");

                FlowLayout flowLayout = viewVariasi.findViewById(R.id.daftar_variasi);

                for (int i = 0; i < listSize.size(); i++) {
                    Size size = listSize.get(i);
                    String value = size.getNama();
                    if(!TextUtils.isEmpty(size.getHarga())){
                        value += " - Rp "+Formatter.formatPrice(size.getHarga());
                    }

                    addVariasiChip(flowLayout, value);
                }
            }
        }
    }

    @Override
    protected boolean useCustomToolbar() {
        return false;
    }

    @Override
    protected boolean hasSearchBar() {
        return true;
    }
}
