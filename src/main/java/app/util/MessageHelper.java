package app.util;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Dialogs that tell the user something and close with one button.
 */
public class MessageHelper {

    public static void showInfo(Context context, String message) {
        new MaterialDialog.Builder(context).title("Informasi").content(message).positiveText("Tutup").show();
    }

    /** A server's answer that is not a success, e.g. a bill already paid: its status and its text. */
    public static void showStatus(Context context, String status, String info) {
        new MaterialDialog.Builder(context).title(new ContextUtils(context).capitalize(status)).content(info)
                .positiveText("Tutup").show();
    }
}
