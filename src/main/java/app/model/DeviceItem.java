package app.model;

/**
 * A paired Bluetooth device: the name shown and the address to connect to.
 */
public class DeviceItem {

    private final String name;
    private final String address;

    public DeviceItem(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
