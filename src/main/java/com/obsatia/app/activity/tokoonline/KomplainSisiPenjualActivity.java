/*
 * Builds the seller-side complaint list from three inflated item views. Each row's detail button
 * opens DetailKomplainSisiPenjualActivity, and the rows are handled identically.
 */
package com.obsatia.app.activity.tokoonline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obsatia.app.activity.BaseActivity;

import id.te.emmcreload.R;

public class KomplainSisiPenjualActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Komplain Barang");
        setContentView(R.layout.activity_komplain_sisi_penjual);

        LinearLayout layoutKomplain = findViewById(R.id.layout_list_komplain);

        // tiga contoh item komplain
        for (int i = 0; i < 3; i++) {
            // attachToRoot is false, so the row is added to the container by the addView call that
            // follows.
            View komplainView = getLayoutInflater().inflate(R.layout.content_komplain_sisi_penjual_view,layoutKomplain,false);
            layoutKomplain.addView(komplainView);
            Button btnDetailKomplain = komplainView.findViewById(R.id.detail_komplain);

                btnDetailKomplain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(context, DetailKomplainSisiPenjualActivity.class));
                    }

            });
        }
    }
}
