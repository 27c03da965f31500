/*
 * Shows one promotion from the strings passed in the Intent extras: title, image, description, end
 * date and a button that opens the promo link. onCreate stores the title, description, end date
 * and link in fields so the two click handlers can use them later. One handler opens the link, and
 * the other shares a plain-text summary through the system chooser.
 */
package com.obsatia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import id.te.emmcreload.R;

public class DetailPromoActivity extends BaseActivity {
    private String title, description, dateEnd, clickUrl;

    private void openClickUrl(View view) {
        utils.openUrl(clickUrl);
    }

    private void share(View view) {
        Intent shareIntent = new Intent();

        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The shared text holds the title, the description, the end date and the link, separated
        // by blank lines, so it reads on its own without the image.
        shareIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + description + "\n\nTanggal berakhir: " + dateEnd + "\n\nKunjungi " + clickUrl + " untuk informasi selengkapnya");
        shareIntent.setType("text/plain");

        startActivity(Intent.createChooser(shareIntent, "Bagikan ke"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_promo);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        dateEnd = intent.getStringExtra("date_end");
        clickUrl = intent.getStringExtra("click_url");

        ((TextView) findViewById(R.id.judul)).setText(title);
        // DiskCacheStrategy.ALL keeps both the downloaded and the resized image on disk, so
        // reopening the same promo can skip the download.
        Glide.with(this)
                .load(intent.getStringExtra("image_url"))
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into((ImageView) findViewById(R.id.image));
        ((TextView) findViewById(R.id.deskripsi)).setText(description);
        ((TextView) findViewById(R.id.tanggal_berakhir)).setText(dateEnd);

        Button urlButton = findViewById(R.id.click_url);
        // The button caption also comes from the Intent, while the link it opens is the click_url
        // extra.
        urlButton.setOnClickListener(this::openClickUrl);
        urlButton.setText(intent.getStringExtra("button_title"));

        findViewById(R.id.share).setOnClickListener(this::share);
    }
}
