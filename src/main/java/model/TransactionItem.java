/*
 * Holds one order row's values, all set once in the constructor. Every getter returns its value
 * unchanged except getTotal, which turns the stored double into text.
 */
package model;

/**
 * An order in the shop's order list.
 */
public class TransactionItem {

    private final String invoice;
    private final String status;
    /**
     * Date and time are kept as two separate strings and are not parsed.
     */
    private final String date;
    private final String time;
    private final String imageUrl;
    private final String title;
    private final String subtitle;
    private final double total;
    /**
     * The color is kept as text exactly as given.
     */
    private final String backgroundColor;

    public TransactionItem(String invoice, String status, String date, String time, String imageUrl,
                           String title, String subtitle, double total, String backgroundColor) {
        this.invoice = invoice;
        this.status = status;
        this.date = date;
        this.time = time;
        this.imageUrl = imageUrl;
        this.title = title;
        this.subtitle = subtitle;
        this.total = total;
        this.backgroundColor = backgroundColor;
    }

    public String getInvoice() {
        return invoice;
    }

    /**
     * Returns the same value as getInvoice.
     */
    public String getInvoiceNumber() {
        return invoice;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * String.valueOf on a double always shows a decimal part, e.g. 125000 gives "125000.0".
     */
    public String getTotal() {
        return String.valueOf(total);
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }
}
