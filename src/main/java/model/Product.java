package model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A shop product as the server sends it; stored in the cart as its JSON.
 */
public class Product implements Serializable {

    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
}
