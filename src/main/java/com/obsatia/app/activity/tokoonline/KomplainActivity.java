/*
 * Builds a complaint list screen from three inflated item views. Even positions (0 and 2) keep the
 * default button, which opens IsiKomplainActivity to file a complaint. The odd position (1) is
 * shown as already complained: its button reads "Detail" and opens DetailKomplainActivity, its
 * status view is made visible and it gets a fixed complaint text.
 */
package com.obsatia.app.activity.tokoonline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatia.app.activity.BaseActivity;

import id.te.emmcreload.R;

public class KomplainActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Komplain Barang");
        setContentView(R.layout.activity_komplain);

        LinearLayout layoutKomplain = findViewById(R.id.layout_list_komplain);

        // tiga contoh item komplain
        for (int i = 0; i < 3; i++) {
            // Inflated with attachToRoot false so the row takes the container's layout params,
            // then added explicitly on the next line.
            View komplainView = getLayoutInflater().inflate(R.layout.content_komplain_view,layoutKomplain,false);
            layoutKomplain.addView(komplainView);
            Button btnKomplain = komplainView.findViewById(R.id.komplain);

            // i%2 splits the three rows: i = 0 and i = 2 give the not-yet-complained form, i = 1
            // gives the completed form.
            if (i%2 == 0) {
                //klo belum ada komplain, komplain_view ditampilkan seperti ini
                btnKomplain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(context, IsiKomplainActivity.class));
                    }
                });
            } else {
                // klo udah komplain, jadinya seperti ini
                btnKomplain.setText("Detail");
                btnKomplain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(context, DetailKomplainActivity.class));
                    }
                });
                View statusKomplain = komplainView.findViewById(R.id.status_komplain);
                statusKomplain.setVisibility(View.VISIBLE);
                TextView txtKeluhan = komplainView.findViewById(R.id.isi_komplain);
                txtKeluhan.setText("Barang tidak sesuai pesanan, ukuran tidak sesuai, warna tidak sesuai");
            }
        }
    }
}
