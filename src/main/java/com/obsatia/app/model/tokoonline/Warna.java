/*
 * Gson model for a colour option whose nama packs a display name and a colour code, which getWarna
 * and getKodeWarna split apart.
 */
package com.obsatia.app.model.tokoonline;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Warna implements Serializable {
    @SerializedName("nama")
    private String nama;
    @SerializedName("harga")
    private String harga;

    public String getHarga() {
        return harga;
    }

    // nama has the form "name/colorCode"; white when no code is given
    public String getKodeWarna() {
        // For "Red/#FFFF0000" this returns "#FFFF0000", and for "Red" it returns the white
        // default. split drops trailing empty strings, so "Red/" also gives the default.
        String[] data = nama.split("/");
        if (data.length == 1)
            return "#FFFFFFFF";
        return data[1];
    }

    public String getWarna() {
        String[] data = nama.split("/");
        return data[0];
    }
}
