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

    /** A message under a title; the listener hears the dialog's button. */
    public static void showDialog(Context context, String title, String message, android.content.DialogInterface.OnClickListener listener) {
        new MaterialDialog.Builder(context).title(title).content(message).positiveText("Tutup")
                .onPositive((dialog, action) -> {
                    if (listener != null) listener.onClick(dialog, android.content.DialogInterface.BUTTON_POSITIVE);
                }).show();
    }

    public static void showWarning(Context context, String message) {
        new MaterialDialog.Builder(context).title("Perhatian").content(message).positiveText("Tutup").show();
    }

    public static void showError(Context context, String message) {
        new MaterialDialog.Builder(context).title("Gagal").content(message).positiveText("Tutup").show();
    }

    /** A server's answer that is not a success, e.g. a bill already paid: its status and its text. */
    public static void showStatus(Context context, String status, String info) {
        new MaterialDialog.Builder(context).title(new ContextUtils(context).capitalize(status)).content(info)
                .positiveText("Tutup").show();
    }
}
