package helper;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONObject;

/**
 * Shows the server's error answer (a non-zero "error_code") in a dialog, with the server's
 * message.
 */
public class ErrorHandler {

    public static MaterialDialog handle(Context context, JSONObject response) {
        return new MaterialDialog.Builder(context).title("Gagal").content(messageOf(response))
                .positiveText("Tutup").show();
    }

    /** As handle; with finishOnClose the screen closes with the dialog. */
    public static MaterialDialog handle(Context context, JSONObject response, boolean finishOnClose) {
        MaterialDialog dialog = handle(context, response);
        if (finishOnClose && context instanceof android.app.Activity) {
            dialog.setOnDismissListener(d -> ((android.app.Activity) context).finish());
        }
        return dialog;
    }

    /** A request that failed on the way: no connection, or an answer that is not JSON. */
    public static MaterialDialog handle(Context context, com.androidnetworking.error.ANError error) {
        String message = com.androidnetworking.error.ANError.CONNECTION_ERROR.equals(error.getErrorDetail())
                ? "Tidak dapat terhubung ke server, silakan periksa koneksi Anda"
                : "Terjadi kesalahan pada server (kode " + error.getErrorCode() + ")";
        return new MaterialDialog.Builder(context).title("Gagal").content(message).positiveText("Tutup").show();
    }

    /** The first of "error_msg", "message" and "msg" that is set. */
    static String messageOf(JSONObject response) {
        for (String key : new String[] {"error_msg", "message", "msg"}) {
            String message = response.optString(key);
            if (!message.isEmpty() && !message.equals("null")) return message;
        }
        return "Terjadi kesalahan (kode " + response.optInt("error_code") + ")";
    }
}
