/*
 * Shows a modal dialog that asks for the member's numeric transaction PIN and passes it on as
 * text.
 */
package app.payment;

import android.content.Context;
import android.text.InputType;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Asks for the member's PIN before a payment; the callback gets the PIN typed.
 */
public class PinConfirmHelper {

    public static void requestPin(Context context, PinCallback callback) {
        new MaterialDialog.Builder(context)
                .title("Konfirmasi PIN")
                .content("Masukkan PIN transaksi Anda")
                .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)
                .input("PIN", "", false, (dialog, input) -> callback.onPin(input.toString()))
                .positiveText("OK")
                .negativeText("Batal")
                .show();
    }

    public interface PinCallback {
        void onPin(String pin);
    }
}
