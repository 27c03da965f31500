package model;

/**
 * A payment method of the shop's settings as the payment confirmation lists it: its name, type
 * and its whole entry (with the bank accounts of a bank transfer).
 */
public class BankAccount {

    private final String name;
    private final String type;
    private final String json;

    public BankAccount(String name, String type, String json) {
        this.name = name;
        this.type = type;
        this.json = json;
    }

    public String getName() {
        return name;
    }

    public boolean isBankTransfer() {
        return type.equalsIgnoreCase("transfer");
    }

    public String getJson() {
        return json;
    }
}
