/*
 * Shows the item review layout under its title, with no behaviour added beyond the base activity.
 */
package com.obsatia.app.activity.tokoonline;

import android.os.Bundle;

import com.obsatia.app.activity.BaseActivity;

import id.te.emmcreload.R;

public class UlasBarangActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Ulas Barang");
        setContentView(R.layout.activity_ulas_barang);
    }
}
