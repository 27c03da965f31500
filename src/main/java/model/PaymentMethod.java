package model;

import java.io.Serializable;

/**
 * A way to pay for an order: its code ("type" in the shop's settings), name and icon.
 */
public class PaymentMethod implements Serializable {

    private final String code;
    private final String name;
    private final int iconRes;

    public PaymentMethod(String code, String name, int iconRes) {
        this.code = code;
        this.name = name;
        this.iconRes = iconRes;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }
}
