package entity;

/**
 * What a background check found: how many things are new and the message to show for them.
 */
public class TransactionResult {

    private final int count;
    private final String message;

    public TransactionResult(int count, String message) {
        this.count = count;
        this.message = message;
    }

    public int getCount() {
        return count;
    }

    public String getMessage() {
        return message;
    }
}
