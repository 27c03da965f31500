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
}
