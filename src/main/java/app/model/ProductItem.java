package app.model;

/**
 * A product of the price list: code, name, price and status (0 closed, 1 open, 2 disturbed).
 */
public class ProductItem {

    private final String code;
    private final String name;
    private final double price;
    private final int status;

    public ProductItem(String code, String name, double price, int status) {
        this.code = code;
        this.name = name;
        this.price = price;
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }
}
