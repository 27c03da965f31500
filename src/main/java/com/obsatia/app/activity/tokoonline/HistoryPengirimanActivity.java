/*
 * Shows the shipping history layout under the title "Detail Pembelian". This class loads no data
 * and sets no listeners itself.
 */
package com.obsatia.app.activity.tokoonline;

import android.os.Bundle;

import com.obsatia.app.activity.BaseActivity;

import id.te.emmcreload.R;

public class HistoryPengirimanActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Detail Pembelian");
        setContentView(R.layout.activity_history_pengiriman);
    }
}
