/*
 * Gson maps a courier service's code, its description and its list of costs from the server's
 * JSON.
 */
package model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A courier's service (e.g. "REG") and what it costs.
 */
public class CourierService implements Serializable {

    @SerializedName("service")
    private String service;
    @SerializedName("description")
    private String description;
    /**
     * The key is the singular "cost", yet it holds a list.
     */
    @SerializedName("cost")
    private List<CourierCost> costs;

    public String getService() {
        return service;
    }

    public String getDescription() {
        return description;
    }

    public List<CourierCost> getCosts() {
        return costs;
    }
}
