package app.model;

/**
 * One chat message as stored in tbl_chat; fromId is empty for the server's messages.
 */
public class ChatMessage {

    private final int id;
    private final String message;
    private final String fromId;
    private final String date;
    private final int status;

    public ChatMessage(int id, String message, String fromId, String date, int status) {
        this.id = id;
        this.message = message;
        this.fromId = fromId;
        this.date = date;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    /** The member who wrote it; empty for the server's messages. */
    public String getFromId() {
        return fromId;
    }

    public String getDate() {
        return date;
    }
}
