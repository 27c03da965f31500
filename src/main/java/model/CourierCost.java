package model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The price of a courier service and its delivery time in days, e.g. "2-3".
 */
public class CourierCost implements Serializable {

    @SerializedName("value")
    private double value;
    @SerializedName("etd")
    private String etd;

    public double getValue() {
        return value;
    }

    public String getEtd() {
        return etd;
    }
}
