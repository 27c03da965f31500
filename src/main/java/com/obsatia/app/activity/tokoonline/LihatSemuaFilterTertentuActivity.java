/*
 * Lists the strings from the "list_filter" extra as checkboxes, titled by the "judul" extra. Each
 * checkbox shares one set of layout params with 8dp margins, and a thin divider is placed between
 * neighbouring boxes. Choosing the "Terapkan" menu item returns the labels of the checked boxes as
 * "filter_terpilih" with RESULT_OK and closes the screen.
 */
package com.obsatia.app.activity.tokoonline;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.obsatia.app.activity.BaseActivity;

import id.te.emmcreload.R;

import java.util.ArrayList;

public class LihatSemuaFilterTertentuActivity extends BaseActivity {
    /**
     * Holds the checkboxes in the same order as the filter list, so the result keeps that order.
     */
    private ArrayList<CheckBox> checkBoxes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lihat_semua_filter_tertentu);

        LinearLayout layoutFilter = findViewById(R.id.layout_list_filter);

        Intent intent = getIntent();

        setTitle(intent.getStringExtra("judul"));

        // Converted to pixels once and reused for all four checkbox margins.
        int dp8 = Formatter.dpToPx(8);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                Formatter.dpToPx(0.6f));

        LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        checkBoxParams.setMargins(dp8, dp8, dp8, dp8);

        checkBoxes = new ArrayList<>();

        int dividerColor = getResources().getColor(R.color.abu_b0b1b7);
        float textSize = getResources().getDimension(R.dimen._12sdp);
        ArrayList<String> listFilterTertentu = getIntent().getStringArrayListExtra("list_filter");
        for (int i = 0; i < listFilterTertentu.size(); i++) {
            CheckBox checkBox = new CheckBox(this);
            checkBox.setLayoutParams(checkBoxParams);
            // The ids run from 1 to the list size.
            checkBox.setId(i + 1);
            String filter = listFilterTertentu.get(i);
            checkBox.setText(filter);
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            layoutFilter.addView(checkBox);
            checkBoxes.add(checkBox);

            // Dividers go only between items: for 3 filters, dividers follow items 0 and 1, giving
            // 2 in total.
            if (i < listFilterTertentu.size() - 1) {
                View divider = new View(this);
                divider.setLayoutParams(dividerParams);
                divider.setBackgroundColor(dividerColor);
                layoutFilter.addView(divider);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_terapkan_perubahan, menu);
        // The shared menu resource is reused, and its save item is relabelled "Terapkan".
        menu.findItem(R.id.simpan).setTitle("Terapkan");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.simpan) {
            // Returns the checkbox label text rather than an index, so the caller gets back the
            // same strings it passed in.
            ArrayList<String> listFilterTerpilih = new ArrayList<>();
            for (int i = 0; i < checkBoxes.size(); i++) {
                CheckBox cB = checkBoxes.get(i);
                if (cB.isChecked())
                    listFilterTerpilih.add(cB.getText().toString());
            }

            Intent setResult = new Intent().putStringArrayListExtra("filter_terpilih",listFilterTerpilih);
            setResult(RESULT_OK,setResult);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }
}
