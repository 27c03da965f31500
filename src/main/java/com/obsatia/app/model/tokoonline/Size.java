/*
 * Gson model for one size option, filled from the JSON fields nama and harga, with harga kept as a
 * string.
 */
package com.obsatia.app.model.tokoonline;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Size implements Serializable {
    @SerializedName("nama")
    private String nama;
    @SerializedName("harga")
    private String harga;

    public String getHarga() {
        return harga;
    }

    public String getNama() {
        return nama;
    }
}
