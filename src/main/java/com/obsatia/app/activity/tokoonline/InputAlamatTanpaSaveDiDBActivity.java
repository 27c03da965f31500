/*
 * Lets the user enter an address and hands it back to the calling activity instead of storing it.
 * It reuses AddressDetailActivity's form but overrides saveAddress, so submitting builds an
 * Address and returns it as the "alamat" extra with RESULT_OK, then finishes. onCreate hides the
 * primary-address row, shows the pick-address button and prefills the form from an incoming
 * "alamat" extra.
 */
package com.obsatia.app.activity.tokoonline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.address.AddressDetailActivity;
import app.model.Address;

public class InputAlamatTanpaSaveDiDBActivity extends AddressDetailActivity {
    @Override
    protected void saveAddress(String recipient,
                               String provinceId, String provinceName,
                               String cityId, String cityName,
                               String districtId, String districtName,
                               String fullAddress, String postalCode, boolean primaryAddress,
                               String phoneNumber, String latitude, String longitude) {
        // -1L is passed as the id because no stored record exists. The Address constructor takes
        // phoneNumber before primaryAddress, unlike this method's parameter order.
        setResult(Activity.RESULT_OK, new Intent()
                .putExtra("alamat", new Address(
                        -1L,
                        recipient,
                        provinceId,
                        provinceName,
                        cityId,
                        cityName,
                        districtId,
                        districtName,
                        fullAddress,
                        postalCode,
                        phoneNumber,
                        primaryAddress,
                        latitude,
                        longitude
                ))
        );
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Input Alamat");
        // hide checkbox primary
        ((View) primaryCheckBox.getParent()).setVisibility(View.GONE);
        // show button pick address
        pickAddressButton.setVisibility(View.VISIBLE);

        // restore data
        Address alamat = (Address) getIntent().getSerializableExtra("alamat");
        // apply if any saved address
        if (alamat != null) {
            recipientNameField.setText(alamat.getRecipientName());
            phoneField.setText(alamat.getPhone());
            // set province
            provinceField.setTag(alamat.getProvinceId());
            // Each tag carries the region id alongside the displayed name, as the form's region
            // fields expect.
            provinceField.setText(alamat.getProvinceName());
            // set city
            cityField.setTag(alamat.getCityId());
            cityField.setText(alamat.getCityName());
            // set district
            districtField.setTag(alamat.getDistrictId());
            districtField.setText(alamat.getDistrictName());
            // set address
            addressField.setText(alamat.getAddress());
            // set postal code
            postalCodeField.setText(alamat.getPostalCode());
            // set primary
            primaryCheckBox.setChecked(alamat.isPrimary());
            // set lat lng
            if (!TextUtils.isEmpty(alamat.getLatitude())) {
                double lat = Double.parseDouble(alamat.getLatitude());
                double lng = Double.parseDouble(alamat.getLongitude());
                setMapLocation(lat, lng);
            }
        }
    }
}
