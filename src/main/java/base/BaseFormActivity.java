package base;

import android.os.Build;

import com.obsatia.app.activity.BaseActivity;

/**
 * Base of the verification form: the screens' base, and the phone's model sent with a login.
 */
public abstract class BaseFormActivity extends BaseActivity {

    protected String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
