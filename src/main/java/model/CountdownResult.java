package model;

/**
 * The time left until an auction closes, as shown, and whether it has closed.
 */
public class CountdownResult {

    private final String text;
    private final boolean ended;

    public CountdownResult(String text, boolean ended) {
        this.text = text;
        this.ended = ended;
    }

    public String getText() {
        return text;
    }

    public boolean isEnded() {
        return ended;
    }
}
