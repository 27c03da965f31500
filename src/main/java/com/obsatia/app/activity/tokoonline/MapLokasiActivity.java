/*
 * Lets the user type a latitude and longitude, prefilled from the intent, or fill both fields from
 * the device's last known location. The pick button parses and range-checks both fields. On
 * success it returns them as double extras "latitude" and "longitude" with RESULT_OK; otherwise
 * the screen stays open with a message.
 */
package com.obsatia.app.activity.tokoonline;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import app.util.MessageUtil;

import com.obsatia.app.activity.BaseActivity;

import id.te.emmcreload.R;

/**
 * Picks a location: its latitude and longitude, typed or taken from the phone's last known
 * position, starting from the one given ("latitude", "longitude"). Returns them.
 */
public class MapLokasiActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Pilih Lokasi");
        setContentView(R.layout.activity_map_lokasi);
        EditText latitude = findViewById(R.id.latitude);
        EditText longitude = findViewById(R.id.longitude);
        // Only the presence of "latitude" is checked; a missing longitude is shown as 0.0.
        if (getIntent().hasExtra("latitude")) {
            latitude.setText(String.valueOf(getIntent().getDoubleExtra("latitude", 0)));
            longitude.setText(String.valueOf(getIntent().getDoubleExtra("longitude", 0)));
        }
        findViewById(R.id.lokasi_saya).setOnClickListener(v -> {
            android.location.Location last = lastLocation();
            if (last == null) {
                MessageUtil.showMessage(this, "Lokasi Anda belum diketahui");
                return;
            }
            latitude.setText(String.valueOf(last.getLatitude()));
            longitude.setText(String.valueOf(last.getLongitude()));
        });
        findViewById(R.id.pilih).setOnClickListener(v -> {
            try {
                double lat = Double.parseDouble(latitude.getText().toString());
                double lng = Double.parseDouble(longitude.getText().toString());
                // Out-of-range values go through the same catch as unparsable text, so one message
                // covers both. Latitude 91 or longitude -181 is rejected, while exactly 90 and
                // -180 pass.
                if (Math.abs(lat) > 90 || Math.abs(lng) > 180) throw new NumberFormatException();
                setResult(RESULT_OK, new Intent().putExtra("latitude", lat).putExtra("longitude", lng));
                finish();
            } catch (NumberFormatException e) {
                MessageUtil.showMessage(this, "Silakan masukkan lokasi yang benar");
            }
        });
    }

    @SuppressWarnings("MissingPermission")
    private android.location.Location lastLocation() {
        android.location.LocationManager manager = (android.location.LocationManager) getSystemService(LOCATION_SERVICE);
        // Without the fine location permission this gives null, which the button handler reports
        // as an unknown location.
        if (!utils.hasPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)) return null;
        // Enabled providers are tried in the order the manager lists them, and the first non-null
        // last-known fix is used, with no comparison of age or accuracy.
        for (String provider : manager.getProviders(true)) {
            android.location.Location location = manager.getLastKnownLocation(provider);
            if (location != null) return location;
        }
        return null;
    }
}
