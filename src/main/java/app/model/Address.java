package app.model;

import java.io.Serializable;

/**
 * A delivery address as stored in tbl_alamat.
 */
public class Address implements Serializable {

    private final long id;
    private final String recipientName;
    private final String provinceId;
    private final String provinceName;
    private final String cityId;
    private final String cityName;
    private final String districtId;
    private final String districtName;
    private final String address;
    private final String postalCode;
    private final String phone;
    private final boolean primary;
    private final String latitude;
    private final String longitude;

    public Address(long id, String recipientName, String provinceId, String provinceName,
                   String cityId, String cityName, String districtId, String districtName,
                   String address, String postalCode, String phone, boolean primary,
                   String latitude, String longitude) {
        this.id = id;
        this.recipientName = recipientName;
        this.provinceId = provinceId;
        this.provinceName = provinceName;
        this.cityId = cityId;
        this.cityName = cityName;
        this.districtId = districtId;
        this.districtName = districtName;
        this.address = address;
        this.postalCode = postalCode;
        this.phone = phone;
        this.primary = primary;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
