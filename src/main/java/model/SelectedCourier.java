/*
 * Holds the chosen courier service's six values, all set once in the constructor. They are read
 * back unchanged, and the class is Serializable so it can travel between screens.
 */
package model;

import java.io.Serializable;

/**
 * The courier service chosen for an order: courier name and code, service, cost, logo and
 * delivery time.
 */
public class SelectedCourier implements Serializable {

    private final String name;
    private final String code;
    private final String service;
    /**
     * The cost is numeric, unlike Product's prices, which are text.
     */
    private final double cost;
    private final String icon;
    /**
     * The delivery time in days, kept as text such as "2-3".
     */
    private final String etd;

    public SelectedCourier(String name, String code, String service, double cost, String icon, String etd) {
        this.name = name;
        this.code = code;
        this.service = service;
        this.cost = cost;
        this.icon = icon;
        this.etd = etd;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getService() {
        return service;
    }

    public double getCost() {
        return cost;
    }

    public String getIcon() {
        return icon;
    }

    public String getEtd() {
        return etd;
    }
}
