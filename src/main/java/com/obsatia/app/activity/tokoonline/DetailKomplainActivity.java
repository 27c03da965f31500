/*
 * Shows one complaint's details with two actions: kirim opens a dialog asking for a shipping
 * receipt number, and ubah_solusi opens a single-choice list of three solutions with the first one
 * preselected. Both dialogs are built inside the click handlers, so each tap creates a new dialog.
 */
package com.obsatia.app.activity.tokoonline;

import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import com.obsatia.app.activity.BaseActivity;

import id.te.emmcreload.R;

public class DetailKomplainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_komplain);
        setTitle("Detail Komplain");

        findViewById(R.id.kirim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(context)
                        .title("Input resi pengiriman")
                        .input("No resi", null, false,
                                this::handleResiInput)
                        .negativeText("Batal")
                        .positiveText("Kirim")
                        .show();
            }

            private void handleResiInput(MaterialDialog dialog, CharSequence input) {

            }
        });

        findViewById(R.id.ubah_solusi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(context)
                        .title("Ubah Solusi")
                        .items("Pengembalian Uang", "Penggantian Barang",
                                "Penambahan Barang")
                        .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView,
                                                          int which, CharSequence text) {
                                return true;
                            }
                        })
                        .positiveText("Ubah")
                        .negativeText("Batal")
                        .positiveColor(getResources().getColor(R.color.abu_969696))
                        .show();
            }
        });
    }
}
