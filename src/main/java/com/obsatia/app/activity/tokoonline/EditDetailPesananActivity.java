/*
 * Reuses the order input screen with its own title and button text, and returns false from
 * isCreatingOrder so the parent treats the order as being edited.
 */
package com.obsatia.app.activity.tokoonline;

import android.os.Bundle;

public class EditDetailPesananActivity extends InputDetailPesananActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Ubah Pesanan");
        setButtonText("Simpan Pesanan");
    }

    @Override
    protected boolean isCreatingOrder() {
        return false;
    }
}
