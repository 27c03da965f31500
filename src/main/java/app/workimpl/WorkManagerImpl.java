/*
 * Adapts the app's own work types to androidx.work. getInstance wraps the library's process-wide
 * WorkManager, initialising it with a default Configuration if the library says it is not set up
 * yet. Each enqueue converts the app's PeriodicWorkRequest through toPeriodic, which rebuilds a
 * library request from the request's WorkSpec and tags. The wrapper keeps nothing but the
 * delegate, so every getInstance call returns a new wrapper around the same library instance.
 */
package app.workimpl;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.Operation;

import app.work.PeriodicWorkRequest;
import app.work.WorkManager;
import app.work.WorkRequest;
import app.workmodel.WorkSpec;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The app's WorkManager, handing every request on to androidx.work. The library's own
 * initializer is not merged into the app's manifest, so the first getInstance initialises it
 * with the default configuration.
 */
public class WorkManagerImpl extends WorkManager {

    private final androidx.work.WorkManager delegate;

    private WorkManagerImpl(androidx.work.WorkManager delegate) {
        this.delegate = delegate;
    }

    /**
     * Synchronized so that concurrent first callers reach the initialising catch branch one after
     * another rather than together.
     */
    public static synchronized WorkManager getInstance(Context context) {
        // The library keeps the context it is given, so the application context is passed instead
        // of a possibly short-lived Activity.
        Context app = context.getApplicationContext();
        try {
            return new WorkManagerImpl(androidx.work.WorkManager.getInstance(app));
        } catch (IllegalStateException notInitialized) {
            // Reached when the library's getInstance throws because it has not been initialised;
            // after initialize with the default Configuration, the second getInstance succeeds.
            initialize(app, new Configuration.Builder().build());
            return new WorkManagerImpl(androidx.work.WorkManager.getInstance(app));
        }
    }

    /**
     * Must run before the first getInstance if a non-default Configuration is wanted, because
     * getInstance otherwise initialises with defaults.
     */
    public static void initialize(Context context, Configuration configuration) {
        androidx.work.WorkManager.initialize(context, configuration);
    }

    @Override
    public Operation enqueueUniquePeriodicWork(String uniqueWorkName,
            ExistingPeriodicWorkPolicy existingPeriodicWorkPolicy, PeriodicWorkRequest periodicWork) {
        return delegate.enqueueUniquePeriodicWork(uniqueWorkName, existingPeriodicWorkPolicy,
                toPeriodic(periodicWork));
    }

    @Override
    public Operation cancelAllWork() {
        return delegate.cancelAllWork();
    }

    @Override
    public Operation enqueueAll(List<? extends WorkRequest> workRequests) {
        List<androidx.work.WorkRequest> requests = new ArrayList<>();
        // Every request is cast to the app's PeriodicWorkRequest, so any other WorkRequest subtype
        // fails with ClassCastException before anything is enqueued.
        for (WorkRequest request : workRequests) requests.add(toPeriodic((PeriodicWorkRequest) request));
        return delegate.enqueue(requests);
    }

    private static androidx.work.PeriodicWorkRequest toPeriodic(PeriodicWorkRequest request) {
        WorkSpec spec = request.getWorkSpec();
        // WorkSpec times are read as milliseconds; for example, intervalDuration 900000 and
        // initialDelay 60000 give a 15-minute period starting after one minute.
        androidx.work.PeriodicWorkRequest.Builder builder = new androidx.work.PeriodicWorkRequest.Builder(
                workerClass(spec), spec.intervalDuration, TimeUnit.MILLISECONDS)
                .setConstraints(spec.constraints)
                .setInitialDelay(spec.initialDelay, TimeUnit.MILLISECONDS);
        // Tags are copied so the library can find the enqueued work by the same tags.
        for (String tag : request.getTags()) builder.addTag(tag);
        return builder.build();
    }

    private static Class<? extends ListenableWorker> workerClass(WorkSpec spec) {
        try {
            // Only a missing class becomes IllegalArgumentException; a class that exists but is
            // not a ListenableWorker makes asSubclass throw ClassCastException.
            return Class.forName(spec.workerClassName).asSubclass(ListenableWorker.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unknown worker " + spec.workerClassName, e);
        }
    }
}
