/*
 * Posts notifications through a single channel. Chat messages always reuse id 1, so a new one
 * replaces the previous one. Each transaction takes a fresh id from a counter that starts at 100,
 * so it stays as a separate entry. show makes sure the channel exists on Android O and above,
 * builds an auto-cancelling notification with expandable text that opens the app's launch screen,
 * and posts it under the given id.
 */
package helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import id.te.emmcreload.R;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Posts the app's notifications. New chat messages share one notification; each transaction
 * gets its own. A tap opens the app.
 */
public class NotificationHelper {

    static final String CHANNEL_ID = "notifikasi";
    static final int CHAT_NOTIFICATION_ID = 1;
    /**
     * Starts at 100, above the chat id, so counter ids never hit it. Being static and atomic, it
     * keeps ids distinct across helper instances and threads within one process run.
     */
    private static final AtomicInteger nextTransactionId = new AtomicInteger(100);

    private final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public void showChatNotification(String title, String message) {
        show(CHAT_NOTIFICATION_ID, title, message);
    }

    public void showTransactionNotification(String title, String message) {
        show(nextTransactionId.getAndIncrement(), title, message);
    }

    private void show(int id, String title, String message) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing id reuses that channel, so doing this before
            // every post adds no duplicates.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true);
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open != null) {
            // The notification id doubles as the PendingIntent request code, so each transaction
            // notification keeps its own intent instead of sharing one that FLAG_UPDATE_CURRENT
            // would overwrite.
            builder.setContentIntent(PendingIntent.getActivity(context, id, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(id, builder.build());
    }
}
