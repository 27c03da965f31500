/*
 * Holds one downline member's values, all set once in the constructor and only read afterwards.
 * The balance and the mark-up are doubles and the status is an int flag.
 */
package model;

/**
 * A member of the downline: id, name, last transaction, balance, price mark-up and status.
 */
public class DownlineMember {

    private final String idMember;
    private final String name;
    private final String lastTransaction;
    /**
     * The member's balance, returned as given.
     */
    private final double saldo;
    /**
     * The mark-up on prices for this member, kept as a plain number with no unit attached.
     */
    private final double priceMarkup;
    /**
     * Read through getStatus.
     */
    private final int status;

    public DownlineMember(String idMember, String name, String lastTransaction, double saldo,
                          double priceMarkup, int status) {
        this.idMember = idMember;
        this.name = name;
        this.lastTransaction = lastTransaction;
        this.saldo = saldo;
        this.priceMarkup = priceMarkup;
        this.status = status;
    }

    public String getIdMember() {
        return idMember;
    }

    public String getName() {
        return name;
    }

    public String getLastTransaction() {
        return lastTransaction;
    }

    public double getSaldo() {
        return saldo;
    }

    public double getPriceMarkup() {
        return priceMarkup;
    }

    /** 1 active, 0 inactive. */
    public int getStatus() {
        return status;
    }
}
