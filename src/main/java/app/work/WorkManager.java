/*
 * Declares the public work-scheduling API and routes its static access to WorkManagerImpl:
 * initialize() hands a Configuration to it, and getInstance() returns its instance. Concrete
 * subclasses supply the enqueue and cancel operations.
 */
package app.work;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.work.Configuration;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.Operation;

import java.util.Collections;
import java.util.List;

import app.workimpl.WorkManagerImpl;

@SuppressLint("AddedAbstractMethod")
public abstract class WorkManager {
    protected WorkManager() {
    }

    public static WorkManager getInstance(Context context) {
        return WorkManagerImpl.getInstance(context);
    }

    public static void initialize(Context context,
                                  Configuration configuration) {
        WorkManagerImpl.initialize(context, configuration);
    }

    public abstract Operation enqueueUniquePeriodicWork(
            String uniqueWorkName,
            ExistingPeriodicWorkPolicy existingPeriodicWorkPolicy,
            PeriodicWorkRequest periodicWork);

    public abstract Operation cancelAllWork();

    public abstract Operation enqueueAll(List<? extends WorkRequest> workRequests);

    /**
     * A single request is wrapped in a one-element immutable list, so enqueueAll covers both the
     * single and the batch case.
     */
    public final Operation enqueue(WorkRequest workRequest) {
        return enqueueAll(Collections.singletonList(workRequest));
    }
}
