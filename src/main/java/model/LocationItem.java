package model;

/**
 * A province, city or district: its id and name.
 */
public class LocationItem {

    private final String id;
    private final String name;

    public LocationItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
