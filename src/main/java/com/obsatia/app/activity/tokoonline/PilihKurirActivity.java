/*
 * Flattens the courier groups from the intent into one row per cost, per service, per group. The
 * tapped row's SelectedCourier is returned as "kurir" with RESULT_OK.
 */
package com.obsatia.app.activity.tokoonline;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obsatia.app.activity.BaseActivity;

import id.te.emmcreload.R;

import java.util.ArrayList;

import model.CourierCost;
import model.CourierGroup;
import model.CourierService;
import model.SelectedCourier;

/**
 * Lists every service of every courier ("list_ekspedisi") with its cost and delivery time; the
 * one tapped is returned ("kurir").
 */
public class PilihKurirActivity extends BaseActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Pilih Kurir");
        setContentView(R.layout.list_view_only);
        ArrayList<CourierGroup> groups = (ArrayList<CourierGroup>) getIntent().getSerializableExtra("list_ekspedisi");
        // choices and labels are filled in the same loop, so a row's list position is also the
        // index of its SelectedCourier in choices.
        ArrayList<SelectedCourier> choices = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        for (CourierGroup group : groups) {
            for (CourierService service : group.getServices()) {
                for (CourierCost cost : service.getCosts()) {
                    choices.add(new SelectedCourier(group.getName(), group.getCode(), service.getService(),
                            cost.getValue(), group.getIcon(), cost.getEtd()));
                    // For group "A", service "REG", cost 15000 and etd "2-3", the label is "A REG
                    // - Rp ", then 15000 as formatNumber renders it, then " (2-3 hari)".
                    labels.add(group.getName() + " " + service.getService() + " - Rp "
                            + utils.formatNumber(cost.getValue() + "") + " (" + cost.getEtd() + " hari)");
                }
            }
        }
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("kurir", choices.get(position)));
            finish();
        });
    }
}
