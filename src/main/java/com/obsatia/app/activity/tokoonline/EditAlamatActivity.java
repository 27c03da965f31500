/*
 * Edits an existing saved address on the form inherited from AddressDetailActivity. It prefills
 * the form from the Address passed in the "alamat" extra, and its saveAddress override updates
 * that address's row in the local database by id instead of creating a new one.
 */
package com.obsatia.app.activity.tokoonline;

import android.os.Bundle;
import android.text.TextUtils;

import app.model.Address;
import app.address.AddressDetailActivity;
import app.database.AppDatabaseHelper;
import app.util.MessageUtil;

public class EditAlamatActivity extends AddressDetailActivity {
    private Address addressData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Edit Alamat");
        // The "alamat" extra is expected to hold a serialized Address. It is read after
        // super.onCreate, which must have bound the inherited form fields filled below.
        addressData = (Address) getIntent().getSerializableExtra("alamat");
        recipientNameField.setText(addressData.getRecipientName());
        phoneField.setText(addressData.getPhone());
        // For the province, city and district fields, the tag holds the region id and the text
        // holds its display name.
        provinceField.setTag(addressData.getProvinceId());
        provinceField.setText(addressData.getProvinceName());
        cityField.setTag(addressData.getCityId());
        cityField.setText(addressData.getCityName());
        districtField.setTag(addressData.getDistrictId());
        districtField.setText(addressData.getDistrictName());
        addressField.setText(addressData.getAddress());
        postalCodeField.setText(addressData.getPostalCode());
        primaryCheckBox.setChecked(addressData.isPrimary());
        // The map is positioned only when a latitude is stored; the longitude is then parsed
        // alongside it.
        if (!TextUtils.isEmpty(addressData.getLatitude())) {
            setMapLocation(Double.parseDouble(addressData.getLatitude()), Double.parseDouble(addressData.getLongitude()));
        }
    }

    @Override
    protected void saveAddress(String recipientName, String phone, String provinceId, String provinceName, String cityId, String cityName, String districtId, String districtName, String address, boolean isPrimary, String postalCode, String latitude, String longitude) {
        // The update is keyed by the original address id, so the edited values replace that row.
        AppDatabaseHelper.getInstance().updateAddress(addressData.getId(), recipientName, phone, provinceId, provinceName, cityId, cityName, districtId, districtName, address, isPrimary, postalCode, latitude, longitude);
        MessageUtil.showMessage(this, "Edit alamat berhasil");
    }
}
