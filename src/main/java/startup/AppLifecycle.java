/*
 * start keeps the context and enqueues two uniquely named periodic jobs, one for transactions and
 * one for chat. Both jobs are enqueued with the KEEP policy, so a repeated start asks for an
 * already enqueued job of the same name to be left as it is. stop uses the context stored by
 * start, so stop does nothing until start has run.
 */
package startup;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;

import app.work.PeriodicWorkRequest;
import app.work.WorkManager;

import com.obsatia.app.worker.ChatWorker;
import com.obsatia.app.worker.TransactionWorker;

import java.util.concurrent.TimeUnit;

/**
 * Starts the background jobs with the app: every 15 minutes (WorkManager's shortest period),
 * first after one period, pending transactions are rechecked and the chat is polled.
 */
public class AppLifecycle {

    /**
     * The unique names tie each job to its schedule; a different name would schedule a second
     * copy.
     */
    static final String TRANSACTION_WORK = "transaction-check";
    static final String CHAT_WORK = "chat-check";

    /**
     * Set by start and read by stop.
     */
    private static Context context;

    public static void start(Context app) {
        context = app;
        WorkManager workManager = WorkManager.getInstance(app);
        workManager.enqueueUniquePeriodicWork(TRANSACTION_WORK, ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.PeriodicWorkRequestBuilder(TransactionWorker.class, 15, TimeUnit.MINUTES)
                        .setInitialDelay(15, TimeUnit.MINUTES).build());
        workManager.enqueueUniquePeriodicWork(CHAT_WORK, ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.PeriodicWorkRequestBuilder(ChatWorker.class, 15, TimeUnit.MINUTES)
                        .setInitialDelay(15, TimeUnit.MINUTES).build());
    }

    public static void stop() {
        // Before any start the context is null and nothing is cancelled.
        if (context != null) WorkManager.getInstance(context).cancelAllWork();
    }
}
