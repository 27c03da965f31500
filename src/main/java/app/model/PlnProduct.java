package app.model;

/**
 * A product that can be bought for a destination number (pulsa, data, voucher, PLN token). After a
 * purchase it also holds the transaction, so its status can be checked.
 */
public class PlnProduct {

    private final String id;
    private final String category;
    private final String code;
    private final String description;
    private final double price;
    private String trxId;
    private String trxDatetime;
    private String trxDestination;

    public PlnProduct(String id, String category, String code, String description, double price) {
        this.id = id;
        this.category = category;
        this.code = code;
        this.description = description;
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public double getPrice() {
        return price;
    }

    public String getTrxId() {
        return trxId;
    }

    public String getTrxDatetime() {
        return trxDatetime;
    }

    public String getTrxDestination() {
        return trxDestination;
    }

    public boolean hasTransaction() {
        return trxId != null;
    }

    public void setTransaction(String trxId, String trxDatetime, String trxDestination) {
        this.trxId = trxId;
        this.trxDatetime = trxDatetime;
        this.trxDestination = trxDestination;
    }
}
