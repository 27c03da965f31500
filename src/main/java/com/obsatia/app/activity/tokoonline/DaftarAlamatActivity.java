/*
 * Hosts AddressListFragment in a plain frame layout and hands it the caller's pilih_alamat flag as
 * a fragment argument.
 */
package com.obsatia.app.activity.tokoonline;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obsatia.app.activity.BaseActivity;

import app.fragment.AddressListFragment;

import id.te.emmcreload.R;

public class DaftarAlamatActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Daftar Alamat");

        setContentView(R.layout.frame_layout_only);

        Bundle bundle = new Bundle();
        // The flag defaults to true when the starting intent lacks the extra.
        bundle.putBoolean("pilih_alamat", getIntent().getBooleanExtra("pilih_alamat", true));

        Fragment fragment = new AddressListFragment();
        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment)
                .commit();
    }
}
