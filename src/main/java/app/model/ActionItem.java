package app.model;

/**
 * One entry of an action menu: its id, its icon and its name.
 */
public class ActionItem {

    private final int id;
    private final int iconRes;
    private final String name;

    public ActionItem(int id, int iconRes, String name) {
        this.id = id;
        this.iconRes = iconRes;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }
}
