package model;

/**
 * The time left until an auction closes, as shown.
 */
public class CountdownResult {

    private final String text;

    public CountdownResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
