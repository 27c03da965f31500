/*
 * Holds one line of balance history as an immutable value, set once through the constructor and
 * read through getters. Money values are doubles, while the date and the direction stay strings.
 */
package app.model;

/**
 * One change of the balance: what it was, when, "+" or "-", the amount, and the balance before and
 * after.
 */
public class BalanceItem {

    private final String title;
    private final String description;
    private final String date;
    /**
     * The direction is a separate string, so the amount's own sign says nothing about whether
     * money went in or out.
     */
    private final String sign;
    private final double amount;
    private final double balanceBefore;
    private final double balanceAfter;

    /**
     * Values are stored as given; the constructor doesn't check that the after balance equals the
     * before balance plus or minus the amount.
     */
    public BalanceItem(String title, String description, String date, String sign, double amount,
                       double balanceBefore, double balanceAfter) {
        this.title = title;
        this.description = description;
        this.date = date;
        this.sign = sign;
        this.amount = amount;
        this.balanceBefore = balanceBefore;
        this.balanceAfter = balanceAfter;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getSign() {
        return sign;
    }

    public double getAmount() {
        return amount;
    }

    public double getBalanceBefore() {
        return balanceBefore;
    }

    public double getBalanceAfter() {
        return balanceAfter;
    }
}
