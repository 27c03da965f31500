package com.obsatia.app.activity.tokoonline;

import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import com.obsatia.app.activity.BaseActivity;

import id.te.emmcreload.R;

/**
 * Buyer-side complaint detail. From here the user can send a shipping receipt number or change the
 * requested solution.
 */
public class DetailKomplainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_komplain);
        setTitle("Detail Komplain");

        findViewById(R.id.kirim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside the anonymous listener, "this" is the listener, so the activity's context
                // field is passed instead.
                new AppDialog.Builder(context)
                        .setTitle("Input resi pengiriman")
                        .setInput("No resi", null, false,
                                this::handleResiInput)
                        .setNegativeText("Batal")
                        .setPositiveText("Kirim")
                        .show();
            }

            private void handleResiInput(AppDialog dialog, CharSequence input) {

            }
        });

        findViewById(R.id.ubah_solusi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AppDialog.Builder(context)
                        .setTitle("Ubah Solusi")
                        .setItems("Pengembalian Uang", "Penggantian Barang",
                                "Penambahan Barang")
                        .setSingleChoice(0, new AppDialog.ItemSelectCallback() {
                            @Override
                            public boolean onItemSelected(AppDialog dialog, View itemView,
                                                          int which, CharSequence text) {
                                return true;
                            }
                        })
                        .setPositiveText("Ubah")
                        .setNegativeText("Batal")
                        .setPositiveColor(getResources().getColor(R.color.abu_969696))
                        .show();
            }
        });
    }
}
