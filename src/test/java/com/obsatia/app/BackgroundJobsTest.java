/*
 * Exercises the two background jobs, one that re-checks pending transactions and one that fetches
 * chat messages. It also covers the chat response path through the app's own client and the
 * scheduling of both jobs. Each worker is built by hand and its doWork runs directly on the test
 * thread, so no WorkManager scheduling is involved in those tests. Each test seeds pending rows
 * through the database helper, runs a worker, then reads the posted notifications from
 * Robolectric's shadow NotificationManager and the stored rows back from the same helper.
 */
package com.obsatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import app.database.ApiEndpoints;
import app.database.AppDatabaseHelper;
import app.database.AppSession;
import app.payment.TransactionService;

import com.obsatia.app.worker.ChatWorker;
import com.obsatia.app.worker.TransactionWorker;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import startup.AppLifecycle;

/** J46: the background re-check of pending transactions and the chat notifications. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest extends LoggedInTest {

    /**
     * Robolectric's application; workers, the notification manager and the local broadcast manager
     * all hang off it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Casts to Worker so doWork runs synchronously and returns its Result. Handing it a
     * ListenableWorker of another kind fails with a ClassCastException.
     */
    private ListenableWorker.Result run(ListenableWorker worker) {
        return ((androidx.work.Worker) worker).doWork();
    }

    /**
     * Fresh parameters for each worker: a random id, no input data, no tags, a zero run attempt
     * and an executor that runs tasks in place. The remaining collaborators are left null, so
     * these workers are only expected to use the context they get.
     */
    private WorkerParameters params() {
        return new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
    }

    /**
     * Stores a row with status "pending" the way a purchase leaves it. The price of 10350 and the
     * remaining balance of 489650 add up to 500000.
     */
    private void storePending(String trxId, String code, String destination) {
        AppDatabaseHelper.getInstance().insertTransaction(trxId, "2026-12-16 08:00:00", code, "Pulsa",
                10350, destination, "pending", "", 489650, "Transaksi diproses", "pulsa-data",
                "", "", "", "", "");
    }

    /**
     * Every notification posted so far in this test, in the order the shadow manager keeps them.
     */
    private List<Notification> notifications() {
        ShadowNotificationManager manager = shadowOf(context.getSystemService(NotificationManager.class));
        return manager.getAllNotifications();
    }

    /**
     * String.valueOf turns a missing text into "null", so an assertion fails on the content rather
     * than with a NullPointerException.
     */
    private static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /**
     * A pending row the server reports as done should produce exactly one notification and leave
     * no pending rows. It should also fill in the row's serial number.
     */
    @Test
    public void pendingTransactionIsRecheckedAndNotified() {
        storePending("TRX0001", "S10", "081234567890");

        assertEquals(ListenableWorker.Result.success(), run(new TransactionWorker(context, params())));

        assertEquals(1, notifications().size());
        // The text is passed as the failure message as well, so a mismatch prints what was
        // actually shown.
        assertTrue(text(notifications().get(0)), text(notifications().get(0)).contains("TRX0001 Telkomsel 10.000 ke 081234567890 SUKSES"));
        // The helper returns null, not an empty list, once no pending row is left.
        assertNull(AppDatabaseHelper.getInstance().getPendingTransactions());
        assertTrue(AppDatabaseHelper.getInstance().getTransactionById("TRX0001").getSerialNumber().length() > 0);
    }

    /**
     * One id the server still reports as pending and one it does not know: neither should notify
     * or change status.
     */
    @Test
    public void transactionStillPendingOrUnknownPostsNothing() {
        storePending("TRX0003", "I50", "085612345678");
        storePending("TRX9999", "S10", "081200000000");

        assertEquals(ListenableWorker.Result.success(), run(new TransactionWorker(context, params())));

        assertTrue(notifications().isEmpty());
        // Both rows survive, so a failed or inconclusive check must not drop a pending row.
        assertEquals(2, AppDatabaseHelper.getInstance().getPendingTransactions().size());
    }

    @Test
    public void chatMessagesAreStoredAndNotified() {
        // The transaction worker runs before the count is taken, so the later difference of one is
        // due to the chat worker alone.
        storePending("TRX0002", "X25", "081987654321");
        run(new TransactionWorker(context, params()));
        int chatsBefore = AppDatabaseHelper.getInstance().getChatCount();

        assertEquals(ListenableWorker.Result.success(), run(new ChatWorker(context, params())));

        assertEquals(chatsBefore + 1, AppDatabaseHelper.getInstance().getChatCount());
        // Picks the chat notification by its title "1 Pesan baru" rather than by position, because
        // the transaction run may already have posted its own notification.
        Notification chat = notifications().stream().filter(n -> "1 Pesan baru".equals(
                String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))).findFirst().get();
        assertTrue(text(chat).contains("GAGAL. Saldo dikembalikan."));
    }

    /**
     * With no new message on the server, the chat worker still reports success but posts nothing.
     */
    @Test
    public void noNewChatPostsNothing() {
        assertEquals(ListenableWorker.Result.success(), run(new ChatWorker(context, params())));
        assertTrue(notifications().isEmpty());
    }

    /**
     * The chat fetch through TransactionService should both update the stored balance and
     * broadcast that the balance changed.
     */
    @Test
    public void responsesThroughTheAppClientUpdateTheBalance() {
        // A one-element array, so the anonymous receiver can write a result the test reads
        // afterwards.
        boolean[] told = new boolean[1];
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                told[0] = intent.getBooleanExtra("notif-extra-new-saldo", false);
            }
        }, new IntentFilter("notif-baru"));
        // The balance starts at "0", so reading back 500000 proves the response set it.
        AppSession.getInstance().putString("saldo", "0");

        // the placeholder host of the code reaches the stand-in through the app.server setting
        assertTrue(ApiEndpoints.getInstance().getChatUrl().startsWith("https://api.appserver.example/"));
        new TransactionService(context).fetchChatMessages();
        // Runs the callbacks queued on the main looper, where the receiver is called and the
        // response is handled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(500000.0, Double.parseDouble(AppSession.getInstance().getSaldo()), 0.001);
        assertTrue(told[0]);
    }

    /**
     * Expects both unique jobs to be enqueued before the test body runs, so something in the app's
     * start or the logged-in setup must have scheduled them.
     */
    @Test
    public void appStartSchedulesBothJobsAndStopCancelsThem() throws Exception {
        WorkManager workManager = WorkManager.getInstance(context);
        // Each unique name must hold exactly one work item, so scheduling twice under the same
        // name must not add a second one.
        for (String name : new String[] {"transaction-check", "chat-check"}) {
            List<WorkInfo> works = workManager.getWorkInfosForUniqueWork(name).get();
            assertEquals(1, works.size());
            assertEquals(WorkInfo.State.ENQUEUED, works.get(0).getState());
        }

        // After stop the chat job's single entry is expected to be cancelled; the transaction job
        // is not checked here.
        AppLifecycle.stop();

        assertEquals(WorkInfo.State.CANCELLED,
                workManager.getWorkInfosForUniqueWork("chat-check").get().get(0).getState());
    }
}
