package model;

/**
 * A shop category: its id, name and number of products.
 */
public class Category {

    private final String id;
    private final String name;
    private final int count;

    public Category(String id, String name, int count) {
        this.id = id;
        this.name = name;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCount() {
        return String.valueOf(count);
    }
}
