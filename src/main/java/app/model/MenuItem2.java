package app.model;

/**
 * A menu entry: its type (which screen it opens), name, icon (a URL, an "&#..." character or a
 * drawable name), the drawable shown when that icon can't be, and for some types a category, a
 * URL and whether the page opens inside the app.
 */
public class MenuItem2 {

    private final String type;
    private final String name;
    private final String icon;
    private final int iconRes;
    private final String category;
    private final String url;
    private final boolean embed;

    public MenuItem2(String type, String name, String icon, int iconRes, String category, String url, boolean embed) {
        this.type = type;
        this.name = name;
        this.icon = icon;
        this.iconRes = iconRes;
        this.category = category;
        this.url = url;
        this.embed = embed;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getCategory() {
        return category;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEmbed() {
        return embed;
    }
}
