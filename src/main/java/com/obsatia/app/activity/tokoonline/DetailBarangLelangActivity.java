/*
 * Shows one auction item passed in the launching Intent under the key produk, lets the user step a
 * bid amount up or down and confirm it, and keeps a remaining-time label ticking. onCreate fills
 * the text views, info rows and image pager from the item and wires the buttons to the single
 * onClick handler. The countdown runs only between onResume and onPause, on a Timer whose ticks
 * are handed to the main-thread Handler before they touch the label. A RESULT_OK reply for request
 * code 1 closes this screen and passes RESULT_OK back to its caller.
 */
package com.obsatia.app.activity.tokoonline;

import model.AuctionItem;
import model.CountdownResult;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.ui.adapter.SliderPagerAdapter;

import app.util.CountdownFormatter;
import app.util.MessageUtil;

import com.afollestad.materialdialogs.MaterialDialog;

import com.obsatia.app.ui.NumericEditText;

import id.te.emmcreload.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.alexandroid.utils.indicators.IndicatorsView;

import app.model.ProductImage;

@SuppressLint("InflateParams")
public class DetailBarangLelangActivity extends BaseSearchActivity
        implements View.OnClickListener {

    private AuctionItem product;

    /**
     * Bid amounts move in steps of bidStep and may not be lowered below minimumBid; both are fixed
     * here, and the step is also shown on screen.
     */
    private double bidStep = 15000, minimumBid = 100000;
    private View shareButton, visitSiteButton, decreaseBidButton, increaseBidButton, bidButton;
    private TextView remainingTimeView;
    private NumericEditText bidInput;
    private Timer countdownTimer;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * there, where view updates are allowed.
     */
    private Handler handler = new Handler();


    @Override
    protected boolean useCustomToolbar() {
        return false;
    }

    @Override
    protected boolean hasSearchBar() {
        return false;
    }

    /**
     * Inflates one name/value row and appends it to infoLayout, so rows appear in call order.
     */
    private void addInfoRow(LinearLayout infoLayout, String name, String value) {
        View row = getLayoutInflater().inflate(R.layout.item_info_produk, infoLayout, false);
        ((TextView) row.findViewById(R.id.nama_spek)).setText(name);
        ((TextView) row.findViewById(R.id.value_spek)).setText(value);
        infoLayout.addView(row);
    }

    /**
     * Casts the clicked view's tag to ProductImage, so any view routed here must carry one as its
     * tag; its url goes to FullImageActivity as url_image.
     */
    private void openFullImage(View image) {
        Intent intent = new Intent(context, FullImageActivity.class);
        ProductImage imageData = (ProductImage) image.getTag();
        intent.putExtra("url_image", imageData.url);
        startActivity(intent);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Barang Lelang");
        setContentView(R.layout.activity_detail_barang_lelang);
        // The item must be present in the Intent, since every later line dereferences it.
        product = (AuctionItem) getIntent().getSerializableExtra("produk");
        bidInput = findViewById(R.id.nilai_bid);
        decreaseBidButton = findViewById(R.id.kurangi_bid);
        increaseBidButton = findViewById(R.id.tambahkan_bid);
        remainingTimeView = findViewById(R.id.sisa_waktu);
        bidButton = findViewById(R.id.bid);

        ((TextView) findViewById(R.id.nama_produk)).setText(product.getTitle());
        ((TextView) findViewById(R.id.harga_nett)).setText("Rp " + Formatter.formatPrice(
                product.getPrice() + ""));
        ((TextView) findViewById(R.id.berat)).setText(Formatter.formatPrice(
                product.getWeight() + "") + " gr");
        ((TextView) findViewById(R.id.deskripsi_produk)).setText(product.getDescription());
        ((TextView) findViewById(R.id.kelipatan_bid)).setText(
                Formatter.formatPrice(bidStep + ""));

        // The bid field starts at the item's price, which is the base the step buttons add to or
        // subtract from.
        bidInput.setDecimal(product.getPrice() + "");
        TextView specialLabel = findViewById(R.id.label_khusus);
        if (TextUtils.isEmpty(product.getSpecialLabel())) {
            specialLabel.setVisibility(View.GONE);
        } else {
            specialLabel.setVisibility(View.VISIBLE);
            specialLabel.setText(product.getSpecialLabel());
        }

        shareButton = findViewById(R.id.bagikan);
        visitSiteButton = findViewById(R.id.kunjungi_situs);
        // With no link the button is hidden and never gets a listener, so the visit branch of
        // onClick only runs with a non-empty link.
        if (TextUtils.isEmpty(product.getLink())) visitSiteButton.setVisibility(View.GONE);
        else visitSiteButton.setOnClickListener(this);

        shareButton.setOnClickListener(this);
        bidButton.setOnClickListener(this);
        decreaseBidButton.setOnClickListener(this);
        increaseBidButton.setOnClickListener(this);

        // info produk
        LinearLayout infoLayout = findViewById(R.id.layout_info);
        addInfoRow(infoLayout, "Kategori", product.getCategory());
        addInfoRow(infoLayout, "Kode", product.getCode());
        addInfoRow(infoLayout, "Kondisi", product.getCondition());
        // Shows label and count, e.g. Available (99) for stock label Available and count 99, or
        // Habis when out of stock.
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
        // Each URL fills both ProductImage fields; a null or empty list leaves the pager with no
        // pages.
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
        // Keeps every page alive off screen; with zero or one image the value drops below 1 and
        // ViewPager falls back to its default of 1.
        imagePager.setOffscreenPageLimit(images.size() - 1);
        indikator.setViewPager(imagePager);
    }

    private void startCountdown() {
        // Cancelling any running timer first means a repeated resume never leaves two timers
        // updating the label.
        stopCountdown();

        countdownTimer = new Timer();
        // The first tick runs at once, then one every 1000 ms.
        countdownTimer.schedule(new TimerTask() {

            private void refreshRemainingTime() {
                try {
                    // An exception from formatting the end time is caught and printed so a bad
                    // value cannot crash the main thread; the label then keeps its last text.
                    CountdownResult result = CountdownFormatter.formatCountdown(
                            product.getEndTime());
                    remainingTimeView.setText(result.getText());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void run() {
                // Timer callbacks run on the timer's own thread, so the label update is posted to
                // the main-thread handler.
                handler.post(this::refreshRemainingTime);
            }
        }, 0, 1000);
    }

    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 1 is handled: it reports RESULT_OK to this screen's
        // caller and finishes; all other results are ignored.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        setResult(RESULT_OK);
                        finish();
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        // Only the visit and share branches build an intent; every other branch returns before
        // startActivity, as does a click from any unlisted view.
        if (v == visitSiteButton) {
            intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(product.getLink()));
        } else if (v == shareButton) {
            intent = Intent.createChooser(new Intent(Intent.ACTION_SEND)
                    .putExtra(Intent.EXTRA_SUBJECT, product.getTitle())
                    .putExtra(Intent.EXTRA_TEXT, product.getTitle() + "\n\n"
                            + product.getDescription() + "\n\n" + "Kunjungi " +
                            product.getLink() + " untuk informasi selengkapnya")
                    .setType("text/plain"), "Bagikan ke");
        } else if (v == bidButton) {
            // Shows the item title with the current bid text in bold for confirmation; the branch
            // returns, so no activity is started.
            new MaterialDialog.Builder(this)
                    .title("Konfirmasi Bid")
                    .content(Formatter.asHtml(product.getTitle() + " <b>Rp "
                            + bidInput.getText().toString() + "</b>"))
                    .positiveText("Bid")
                    .negativeText("Batal")
                    .positiveColor(getResources().getColor(R.color.abu_b0b1b7))
                    .show();
            return;
        } else if (v == decreaseBidButton) {
            // Refuses a step that would go below minimumBid: with step 15000 and minimum 100000,
            // 110000 would become 95000 and is refused, while 115000 becomes exactly 100000 and is
            // allowed.
            if (bidInput.getDecimal().doubleValue() - bidStep < minimumBid) {
                MessageUtil.showMessage(this, "Tidak boleh kurang dari minimum bid {"
                        + Formatter.formatPrice(minimumBid + "") + "}");
                return;
            }
            // The new value goes back as a string, the same form setDecimal takes in onCreate.
            bidInput.setDecimal(bidInput.getDecimal().doubleValue() - bidStep + "");
            return;
        } else if (v == increaseBidButton) {
            // Raising the bid has no upper bound.
            bidInput.setDecimal(bidInput.getDecimal().doubleValue() + bidStep + "");
            return;
        } else return;

        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here keeps the timer from updating the label while the screen is not in the
        // foreground; onResume restarts it.
        stopCountdown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startCountdown();
    }
}
