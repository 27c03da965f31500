package app.model;

/**
 * One SMS between a member's phone and the server: the phone and its name, the text, the date, and
 * the direction ("in" to the server, "out" from it).
 */
public class SmsItem {

    private final String phone;
    private final String name;
    private final String message;
    private final String date;
    private final String direction;

    public SmsItem(String phone, String name, String message, String date, String direction) {
        this.phone = phone;
        this.name = name;
        this.message = message;
        this.date = date;
        this.direction = direction;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public String getDirection() {
        return direction;
    }
}
