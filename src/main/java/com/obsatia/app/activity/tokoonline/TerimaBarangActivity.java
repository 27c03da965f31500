/*
 * Shows the receive-goods screen, whose review button opens the item review screen.
 */
package com.obsatia.app.activity.tokoonline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obsatia.app.activity.BaseActivity;

import id.te.emmcreload.R;

public class TerimaBarangActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Terima Barang");
        setContentView(R.layout.activity_terima_barang);

        // The review screen is started on top without a result, so this screen stays underneath
        // it.
        findViewById(R.id.ulas).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, UlasBarangActivity.class));
            }
        });

    }
}
