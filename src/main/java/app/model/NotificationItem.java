package app.model;

/**
 * A notice from the server: its id, title, text and date.
 */
public class NotificationItem {

    private final String id;
    private final String title;
    private final String text;
    private final String date;

    public NotificationItem(String id, String title, String text, String date) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getDate() {
        return date;
    }
}
