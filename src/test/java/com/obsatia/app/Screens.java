package com.obsatia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.payment.PaymentActions;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Drives screens as a user would: log in, wait for the server, find and tap views, answer dialogs. */
final class Screens {

    private Screens() {
    }

    /** The phone keeps automatic time on, as the app asks. */
    static void setUpPhone() {
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 1);
    }

    /** Logs in through the app's own login against the backend stand-in. */
    static void login(String user, String password) {
        Context context = RuntimeEnvironment.getApplication();
        boolean[] done = new boolean[1];
        new PaymentActions(context).login(user, password, "device", "model", true, "", "", () -> done[0] = true);
        await(() -> done[0]);
    }

    /**
     * Runs the main thread, frames included, until the condition holds, while the server answers
     * on its threads.
     */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static MaterialDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof MaterialDialog && dialog.isShowing() ? (MaterialDialog) dialog : null;
    }

    /** Waits for a MaterialDialog titled so and returns it. */
    static MaterialDialog dialogTitled(String title) {
        await(() -> dialog() != null && title.equals(String.valueOf(dialog().getTitleView().getText())));
        return dialog();
    }

    static String content(MaterialDialog dialog) {
        return String.valueOf(dialog.getContentView().getText());
    }

    /** Confirms the dialog so titled, gives the PIN and returns the answer's dialog. */
    static MaterialDialog confirmWithPin(String confirmTitle, String pin) {
        press(dialogTitled(confirmTitle), DialogAction.POSITIVE);
        MaterialDialog pinDialog = dialogTitled("Konfirmasi PIN");
        pinDialog.getInputEditText().setText(pin);
        press(pinDialog, DialogAction.POSITIVE);
        // the answer's dialog, after the PIN dialog and the untitled progress dialog
        await(() -> dialog() != null && dialog() != pinDialog && dialog().getTitleView().getText().length() > 0);
        return dialog();
    }

    static void press(MaterialDialog dialog, DialogAction action) {
        dialog.getActionButton(action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every shown view below root whose text is exactly the given one. */
    static List<View> withText(View root, String text) {
        List<View> found = new ArrayList<>();
        collect(root, text, found);
        return found;
    }

    private static void collect(View view, String text, List<View> found) {
        if (!view.isShown()) return;
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text, found);
        }
    }

    /**
     * The phone's answer to the Google sign-in intent: the signed-in account, with an ID token
     * whose payload names it (the backend stand-in takes the token as that account).
     */
    static android.content.Intent googleSignIn(String name, String email) throws Exception {
        java.util.Base64.Encoder base64 = java.util.Base64.getUrlEncoder().withoutPadding();
        String payload = new org.json.JSONObject().put("email", email).put("name", name).toString();
        String token = base64.encodeToString("{\"alg\":\"none\"}".getBytes()) + "." + base64.encodeToString(payload.getBytes()) + ".";
        return new android.content.Intent().putExtra("googleSignInAccount", com.google.android.gms.auth.api.signin.GoogleSignInAccount
                .zaa(email, token, email, name, name, "", null, Long.MAX_VALUE / 2000, email, new java.util.HashSet<>()));
    }

    /** The row (parent of the buy button) that shows the given text, and its buy button. */
    static View buyButtonOf(View root, String rowText) {
        List<View> rows = withText(root, rowText);
        if (rows.isEmpty()) throw new AssertionError("no row " + rowText);
        View row = (View) rows.get(0).getParent().getParent();
        return row.findViewById(id.te.emmcreload.R.id.beli);
    }
}
