/*
 * Reuses the shared address form for entering an address. On save it inserts the entered values
 * into the local database, including the primary flag and region ids, then shows a confirmation
 * message.
 */
package com.obsatia.app.activity.tokoonline;

import android.os.Bundle;

import app.address.AddressDetailActivity;
import app.database.AppDatabaseHelper;
import app.util.MessageUtil;

public class TambahAlamatActivity extends AddressDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Tambah Alamat");
    }

    /**
     * Receives the form values from the parent class and passes them to insertAddress in the same
     * order.
     */
    @Override
    protected void saveAddress(String nama_penerima, String telepon, String propinsi, String kota, String kecamatan, String latitude, String longitude, String alamat, String kodepos, boolean alamat_utama, String id_propinsi, String id_kota, String id_kecamatan) {
        AppDatabaseHelper.getInstance().insertAddress(nama_penerima, telepon, propinsi, kota, kecamatan, latitude, longitude, alamat, kodepos, alamat_utama, id_propinsi, id_kota, id_kecamatan);
        MessageUtil.showMessage(this, "Tambah alamat berhasil");
    }
}
