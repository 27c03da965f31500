/*
 * Holds one delivery address as an immutable value: who receives it, the province, city and
 * district, the street address, postal code, phone, whether it is the primary address, and its map
 * coordinates. Every field is set once in the constructor and read through a getter. Implementing
 * Serializable lets a whole address be passed as a Serializable extra.
 */
package app.model;

import java.io.Serializable;

/**
 * A delivery address as stored in tbl_alamat.
 */
public class Address implements Serializable {

    /**
     * The row's numeric id, kept as a long.
     */
    private final long id;
    private final String recipientName;
    /**
     * Each region level keeps both an id and a name, side by side.
     */
    private final String provinceId;
    private final String provinceName;
    private final String cityId;
    private final String cityName;
    private final String districtId;
    private final String districtName;
    private final String address;
    private final String postalCode;
    private final String phone;
    /**
     * Marks the member's primary address; nothing here stops several addresses from carrying it.
     */
    private final boolean primary;
    /**
     * Coordinates are kept as strings and never parsed here, so an empty or malformed value passes
     * through unchanged.
     */
    private final String latitude;
    private final String longitude;

    /**
     * Arguments are stored as given, with no null or format checks.
     */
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

    public long getId() {
        return id;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDistrictId() {
        return districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getAddress() {
        return address;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isPrimary() {
        return primary;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
