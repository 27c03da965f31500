/*
 * Shows a vertical list of reviews with dividers between rows, with the rows supplied by a
 * ReviewAdapter.
 */
package com.obsatia.app.activity.tokoonline;

import review.ReviewItem;

import android.os.Bundle;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsatia.app.activity.BaseActivity;

import app.adapter.ReviewAdapter;

import id.te.emmcreload.R;

import java.util.ArrayList;

public class UlasanBarangActivity extends BaseActivity {

    private ReviewAdapter adapter;
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setTitle("Ulasan Barang");
        setContentView(R.layout.activity_ulasan_barang);

        adapter = new ReviewAdapter(this);
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv.setAdapter(adapter);

        // The adapter gets twenty ReviewItem objects made with the no-argument constructor;
        // nothing is loaded from the network or database here.
        ArrayList<ReviewItem> reviews =  new ArrayList<>();
        for (int i = 0; i < 20; i++){
            reviews.add(new ReviewItem());
        }
        adapter.setItems(reviews);
    }
}
