package base;

import android.os.Build;

import java.io.File;

/**
 * Whether the app runs on a sound device: a system built with release keys and no "su" binary
 * (a rooted phone) in the usual places.
 */
public class DeviceCheck {

    static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su"};

    public boolean isValid() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) return false;
        for (String path : SU_PATHS) {
            if (new File(path).exists()) return false;
        }
        return true;
    }
}
