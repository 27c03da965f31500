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

    /** The first of "error_msg", "message" and "msg" that is set. */
    static String messageOf(JSONObject response) {
        for (String key : new String[] {"error_msg", "message", "msg"}) {
            String message = response.optString(key);
            if (!message.isEmpty() && !message.equals("null")) return message;
        }
        return "Terjadi kesalahan (kode " + response.optInt("error_code") + ")";
    }
}
