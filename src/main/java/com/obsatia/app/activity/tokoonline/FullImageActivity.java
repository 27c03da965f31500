/*
 * Shows one image full-screen in a zoomable view with the action bar hidden, loading it with Glide
 * from the "url_image" extra or, when that is empty, from the "uri" extra.
 */
package com.obsatia.app.activity.tokoonline;

import android.os.Bundle;
import android.text.TextUtils;

import com.obsatia.app.activity.BaseActivity;
import com.bumptech.glide.Glide;
import com.jsibbold.zoomage.ZoomageView;

import app.util.MessageUtil;

import id.te.emmcreload.R;

public class FullImageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        ZoomageView zoomageView = findViewById(R.id.zoomImage);
        String uri = getIntent().getStringExtra("url_image");
        // "uri" is read only when "url_image" is missing or empty. If neither extra is present, a
        // message is shown and nothing is loaded.
        if (TextUtils.isEmpty(uri)) {
            uri = getIntent().getStringExtra("uri");
            if (uri == null) {
                MessageUtil.showMessage(this, "Path is empty");
                return;
            }
        }
        // If the image fails to load, Glide shows a fixed drawable resource instead.
        Glide.with(this).load(uri).error(2131230817).into(zoomageView);
    }
}
