/*
 * Shows a finished auction item with the same title, price, weight, description, special label,
 * info rows and image pager as the bidding screen, but without bid controls or a countdown. The
 * item is parsed with Gson from a JSON string written in onCreate instead of being read from the
 * Intent. The pay button opens ShippingActivity, image taps open FullImageActivity, and
 * isCartVisible returns false for this screen.
 */
package com.obsatia.app.activity.tokoonline;

import model.AuctionItem;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.ui.adapter.SliderPagerAdapter;

import id.te.emmcreload.R;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

import net.alexandroid.utils.indicators.IndicatorsView;

import app.model.ProductImage;

@SuppressLint("InflateParams")
public class DetailBidSelesaiActivity extends BaseSearchActivity
        implements View.OnClickListener {

    private AuctionItem product;


    @Override
    protected boolean useCustomToolbar() {
        return false;
    }

    @Override
    protected boolean hasSearchBar() {
        return false;
    }

    /**
     * Inflates one name/value row into infoLayout, so rows appear in call order.
     */
    private void addInfoRow(LinearLayout infoLayout, String name, String value) {
        View row = getLayoutInflater().inflate(R.layout.item_info_produk, infoLayout, false);
        ((TextView) row.findViewById(R.id.nama_spek)).setText(name);
        ((TextView) row.findViewById(R.id.value_spek)).setText(value);
        infoLayout.addView(row);
    }

    /**
     * Expects the clicked view's tag to be a ProductImage and forwards its url as url_image.
     */
    private void openFullImage(View image) {
        Intent intent = new Intent(context, FullImageActivity.class);
        ProductImage imageData = (ProductImage) image.getTag();
        intent.putExtra("url_image", imageData.url);
        startActivity(intent);
    }

    /**
     * The view parameter only fits the click-listener signature; no item data is passed to
     * ShippingActivity.
     */
    private void openShipping(View view) {
        startActivity(new Intent(context, ShippingActivity.class));
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_bid_selesai);
        // Parsed on each onCreate; every value shown below comes from this object, so the screen
        // changes only when this string does.
        product = new Gson().fromJson("{\"id\":232,\"date\":\"2019-05-17 14:50:55\",\"title\":\"Sarung Celana Sarung SARCEL Grosir Promo LEBARAN\",\"kondisi\":\"new\",\"harga\":\"52000\",\"harga2\":\"60000\",\"berat\":\"300\",\"stok_label\":\"Available\",\"stok_jumlah\":\"99\",\"label_khusus\":null,\"kode\":\"CS009\",\"link\":\"https:\\/\\/toko.example\\/sarung-celana-sarung-sarcel-grosir-promo-lebaran.html\",\"view_count\":\"141\",\"content\":\"PENTING! Mohon tulis warna dan alternatif jika pilihan warna pertama kosong.\\r\\n\\r\\nSilakan pilih nomor dan alternatif, jika kosong\\/sudah terjual maka akan kami kirim alternatif atau warna mendekati sesuai stok yang ada. mohon dapat dimaklumi.\\r\\n\\r\\njika warna pilihan sedang kosong maka akan dikirim random:\\r\\nMerah\\r\\nHijau army\\/lumut\\r\\nHitam\\r\\nBiru\\r\\nAbu-abu\\r\\nPutih\\r\\nHijau Tosca botol\\r\\nCoklat\\r\\n\\r\\nketerangan:\\r\\n-warna hitamnya merek moisino, model seperti foto ketiga\\r\\n-sarung celana model uje\\r\\n-warna dengan variasi\\r\\nUkuran (kurang lebih):\\r\\n- ALL SIZE (pinggang menggunakan karet + tali)\\r\\n- Panjang celana sarung : 95 cm\\r\\n- Lingkar pinggang : 70 - 100 cm\\r\\n- Lingkar paha : 70 cm\\r\\n- disertai iket pinggang\\r\\n-bahan poliester PE halus\\r\\n-harga PROMO!!!\\r\\n-pilihan warna silakan tulis di keterangan saat klik beli ya :)\",\"variasi\":{\"size\":[{\"nama\":\"Size XXL\",\"harga\":\"75000\"},{\"nama\":\"Size XL\",\"harga\":\"70000\"},{\"nama\":\"Size L\",\"harga\":\"60000\"}]},\"thumbnail\":[\"https:\\/\\/toko.example\\/wp-content\\/uploads\\/2019\\/05\\/CS009.jpg\"],\"categories\":[\"Celana Sarung\",\"Terlaris\"],\"harga_grosir\":[{\"min\":3,\"max\":10,\"price\":51000},{\"min\":11,\"max\":20,\"price\":50000},{\"min\":21,\"max\":30,\"price\":49000},{\"min\":31,\"max\":100,\"price\":47000}]}", AuctionItem.class);
        setTitle("Bid Selesai");

        ((TextView) findViewById(R.id.nama_produk)).setText(product.getTitle());
        ((TextView) findViewById(R.id.harga_nett)).setText("Rp " + Formatter.formatPrice(
                product.getPrice() + ""));
        ((TextView) findViewById(R.id.deskripsi_produk)).setText(product.getDescription());
        ((TextView) findViewById(R.id.berat)).setText(Formatter.formatPrice(
                product.getWeight() + "") + " gr");

        TextView specialLabel = findViewById(R.id.label_khusus);
        if (TextUtils.isEmpty(product.getSpecialLabel())) {
            specialLabel.setVisibility(View.GONE);
        } else {
            specialLabel.setVisibility(View.VISIBLE);
            specialLabel.setText(product.getSpecialLabel());
        }

        // info produk
        LinearLayout infoLayout = findViewById(R.id.layout_info);
        addInfoRow(infoLayout, "Kategori", product.getCategory());
        addInfoRow(infoLayout, "Kode", product.getCode());
        addInfoRow(infoLayout, "Kondisi", product.getCondition());
        // In stock shows the label with the count in parentheses, otherwise Habis.
        addInfoRow(infoLayout, "Stok", product.isInStock()
                ? product.getStockLabel() + " (" + Formatter.formatPrice(
                product.getStockCount() + "") + ")"
                : "Habis");
        addInfoRow(infoLayout, "Dilihat", Formatter.formatPrice(
                product.getViewCount()) + " Kali");
        addInfoRow(infoLayout, "Posting", product.getPostedDate());

        // gambar produk
        ViewPager imagePager = findViewById(R.id.pager_gambar_barang);
        IndicatorsView indikator = findViewById(R.id.indikator);
        ArrayList<ProductImage> images = new ArrayList<>();
        List<String> imageList = product.getImageUrls();
        // Each URL becomes both fields of a ProductImage; no URLs means an empty pager.
        if (imageList != null && imageList.size() > 0) {
            for (int i = 0; i < imageList.size(); i++) {
                String url = imageList.get(i);
                images.add(new ProductImage(url, url));
            }
        }
        SliderPagerAdapter adapter = new SliderPagerAdapter(context, images, indikator);
        adapter.setScaleType(ImageView.ScaleType.FIT_CENTER);
        adapter.setClickListener(this::openFullImage);
        imagePager.setAdapter(adapter);
        // Keeps all pages loaded; a value below 1, from zero or one image, makes ViewPager use its
        // default of 1.
        imagePager.setOffscreenPageLimit(images.size() - 1);
        indikator.setViewPager(imagePager);

        // Wired with a method reference, so this click does not pass through onClick.
        findViewById(R.id.bayar_lelang).setOnClickListener(this::openShipping);
    }

    @Override
    protected boolean isCartVisible() {
        return false;
    }

    @Override
    public void onClick(View v) {
    }
}
