package base;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.database.ApiEndpoints;
import app.util.ContextUtils;

/**
 * Base of the start screen: the device's helpers, the device check, the server settings the start
 * configures, and the phone's location (sent with the start request), once the location
 * permission is there.
 */
public abstract class LocationActivity extends AppCompatActivity {

    /** The last known position, "" until one is known. */
    protected static String latitude = "";
    protected static String longitude = "";

    public static String getLastLatitude() {
        return latitude;
    }

    public static String getLastLongitude() {
        return longitude;
    }

    protected Context context;
    protected ContextUtils utils;
    protected DeviceCheck deviceCheck;
    protected ApiEndpoints apiEndpoints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        utils = new ContextUtils(this);
        deviceCheck = new DeviceCheck();
        apiEndpoints = ApiEndpoints.getInstance();
    }

    /** True when the app may read the location (the permissions the start asks for first). */
    protected boolean needsPermissions() {
        return utils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                || utils.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    protected boolean isGpsEnabled() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** Takes the last position any enabled provider knows. */
    @SuppressWarnings("MissingPermission")
    protected void prepareLocation() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (manager == null || !needsPermissions()) return;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                latitude = String.valueOf(location.getLatitude());
                longitude = String.valueOf(location.getLongitude());
                return;
            }
        }
    }
}
