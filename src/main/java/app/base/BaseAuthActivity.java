package app.base;

import com.obsatia.app.activity.BaseActivity;

/**
 * Base of the sign-in screen: the screens' base, and the phone's position the start found, which
 * a registration sends along.
 */
public abstract class BaseAuthActivity extends BaseActivity {

    public String getLatitude() {
        return base.LocationActivity.getLastLatitude();
    }

    public String getLongitude() {
        return base.LocationActivity.getLastLongitude();
    }
}
