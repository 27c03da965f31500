package app.payment;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.database.AppSession;

import org.json.JSONObject;

/**
 * Reads the member's balance from any server response. A response with "saldo" stores it in
 * the session and tells the open screens through the local broadcast "notif-baru".
 */
public class BalanceChatUpdater {

    public static void applyResponse(Context context, JSONObject response) {
        if (!response.has("saldo")) return;
        AppSession.getInstance().putString("saldo", response.optString("saldo"));
        Intent intent = new Intent("notif-baru");
        intent.putExtra("notif-extra-new-saldo", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
