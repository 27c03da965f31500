package model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A wholesale price: the price of each item when min to max items are bought.
 */
public class GrosirTier implements Serializable {

    @SerializedName("min")
    private int minQty;
    @SerializedName("max")
    private int maxQty;
    @SerializedName("price")
    private String price;

    public int getMinQty() {
        return minQty;
    }

    public int getMaxQty() {
        return maxQty;
    }

    public String getPrice() {
        return price;
    }
}
