/*
 * An immutable record of one transaction: the constructor takes all sixteen values in a fixed
 * order and each getter hands back the matching one unchanged. There are no setters, so a status
 * or receipt that changes later needs a new instance built from fresh values.
 */
package app.model;

/**
 * One top-up or bill transaction as stored in tbl_transaksi.
 */
public class Transaction {

    /**
     * The transaction id. The status check sends it to the server and uses it to update the stored
     * row.
     */
    private final String trxId;
    private final String date;
    private final String code;
    private final String description;
    private final String destination;
    private final String status;
    private final String serialNumber;
    private final String message;
    /**
     * Price and balance are the only numbers. All other values are kept as the strings they were
     * given, so no parsing or formatting happens here.
     */
    private final double price;
    private final double balance;
    private final String category;
    private final String customerName;
    private final String customerPhone;
    private final String customerDetail;
    private final String receipt;
    private final String subCategory;

    /**
     * All arguments except price and balance are strings. The compiler cannot catch two swapped
     * strings, such as destination and status, so callers must keep this exact order.
     */
    public Transaction(String trxId, String date, String code, String description,
                       String destination, String status, String serialNumber, String message,
                       double price, double balance, String category, String customerName,
                       String customerPhone, String customerDetail, String receipt,
                       String subCategory) {
        this.trxId = trxId;
        this.date = date;
        this.code = code;
        this.description = description;
        this.destination = destination;
        this.status = status;
        this.serialNumber = serialNumber;
        this.message = message;
        this.price = price;
        this.balance = balance;
        this.category = category;
        this.customerName = customerName;
        this.customerPhone = customerPhone;
        this.customerDetail = customerDetail;
        this.receipt = receipt;
        this.subCategory = subCategory;
    }

    public String getTrxId() {
        return trxId;
    }

    public String getDate() {
        return date;
    }

    public String getCode() {
        return code;
    }

    public String getDestination() {
        return destination;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public double getPrice() {
        return price;
    }

    public String getReceipt() {
        return receipt;
    }

    public double getBalance() {
        return balance;
    }

    public String getMessage() {
        return message;
    }

    /** The kind of purchase ("fitur"): pulsa-data, voucher, pln-prabayar, pdam, ... */
    public String getCategory() {
        return category;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    /** The customer's details, ending with "#...#..." extras for PDAM and BPJS. */
    public String getCustomerDetail() {
        return customerDetail;
    }

    /** The category within the kind (e.g. "pulsa"), or the bill's note. */
    public String getSubCategory() {
        return subCategory;
    }
}
