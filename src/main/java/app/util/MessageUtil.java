package app.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages shown over the current screen.
 */
public class MessageUtil {

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** The device check failed: the app does not run here. */
    public static void showCheckFailed(Context context) {
        showMessage(context, "Maaf, aplikasi tidak dapat digunakan pada perangkat ini");
    }

    public static void showNoConnection(Context context) {
        showMessage(context, "Tidak ada koneksi internet, silakan periksa koneksi Anda");
    }
}
