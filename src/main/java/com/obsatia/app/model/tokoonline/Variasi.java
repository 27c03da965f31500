/*
 * Gson model holding a list of Warna from the field warna and a list of Size from the field size;
 * Gson leaves a list null when its field is missing.
 */
package com.obsatia.app.model.tokoonline;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Variasi implements Serializable {
    @SerializedName("warna")
    private List<Warna> warna;
    @SerializedName("size")
    private List<Size> size;

    public List<Size> getSize() {
        return size;
    }

    public List<Warna> getWarna() {
        return warna;
    }
}
