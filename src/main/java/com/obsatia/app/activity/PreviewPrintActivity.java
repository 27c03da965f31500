/*
 * Renders the receipt text passed in the "struk_preview" extra into the screen's container,
 * removing any views the container already held before adding the rendered one.
 */
package com.obsatia.app.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import app.util.ReceiptRenderer;

import id.te.emmcreload.R;

public class PreviewPrintActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preview_print);

        LinearLayout layout = findViewById(R.id.struknya);
        layout.removeAllViews();
        layout.addView(ReceiptRenderer.renderView(
                this,
                getIntent().getStringExtra("struk_preview")
        ));
    }
}
