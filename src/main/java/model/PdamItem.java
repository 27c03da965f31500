package model;

/**
 * A PDAM region the server serves: its icon, code, name and a line of description.
 */
public class PdamItem {

    private final int icon;
    private final String code;
    private final String name;
    private final String description;

    public PdamItem(int icon, String code, String name, String description) {
        this.icon = icon;
        this.code = code;
        this.name = name;
        this.description = description;
    }

    public int getIcon() {
        return icon;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
