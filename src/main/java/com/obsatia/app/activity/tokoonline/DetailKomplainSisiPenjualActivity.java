/*
 * Shows a seller-side complaint detail screen; onCreate only sets the layout and the title Detail
 * Komplain, with no listeners or data.
 */
package com.obsatia.app.activity.tokoonline;

import android.os.Bundle;

import com.obsatia.app.activity.BaseActivity;

import id.te.emmcreload.R;

public class DetailKomplainSisiPenjualActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_komplain_sisi_penjual);
        setTitle("Detail Komplain");
    }
}
