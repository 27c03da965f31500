/*
 * Shows the order total from the "total_pembayaran" extra as a heading and lists the payment
 * methods stored in the shop settings. Tapping one returns its PaymentMethod as
 * "metode_pembayaran" with RESULT_OK.
 */
package com.obsatia.app.activity.tokoonline;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obsatia.app.activity.BaseActivity;

import config.AppPreferences;

import id.te.emmcreload.R;

import java.util.ArrayList;

import model.PaymentMethod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the shop's payment methods for the order's total ("total_pembayaran"); the one tapped is
 * returned ("metode_pembayaran").
 */
public class PilihMetodePembayaranActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Metode Pembayaran");
        setContentView(R.layout.list_view_only);
        ((TextView) findViewById(R.id.judul)).setText("Total pembayaran Rp "
                + utils.formatNumber(getIntent().getDoubleExtra("total_pembayaran", 0) + ""));
        // methods and names grow in step, so a list position indexes the matching PaymentMethod in
        // methods. Every method gets the same wallet icon.
        ArrayList<PaymentMethod> methods = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        try {
            JSONArray payments = new JSONArray(AppPreferences.getInstance().getPaymentMethods());
            for (int i = 0; i < payments.length(); i++) {
                JSONObject payment = payments.getJSONObject(i);
                methods.add(new PaymentMethod(payment.getString("type"), payment.getString("name"), R.drawable.ic_wallet));
                names.add(payment.getString("name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("metode_pembayaran", methods.get(position)));
            finish();
        });
    }
}
