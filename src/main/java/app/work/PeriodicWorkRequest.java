/*
 * Builds requests for work that repeats at a fixed interval, adding periodic-only checks to the
 * generic builder. The builder constructor stores the interval on the WorkSpec in milliseconds.
 * buildInternal() rejects invalid combinations before the request is created.
 */
package app.work;

import android.os.Build;

import androidx.work.ListenableWorker;

import java.util.concurrent.TimeUnit;

public final class PeriodicWorkRequest extends WorkRequest {

    PeriodicWorkRequest(PeriodicWorkRequestBuilder builder) {
        super(builder.id, builder.workSpec, builder.tags);
    }

    public static final class PeriodicWorkRequestBuilder
            extends WorkRequest.WorkRequestBuilder<PeriodicWorkRequestBuilder, PeriodicWorkRequest> {

        public PeriodicWorkRequestBuilder(
                Class<? extends ListenableWorker> workerClass,
                long repeatInterval,
                TimeUnit repeatIntervalTimeUnit) {
            super(workerClass);
            // The interval is kept in milliseconds; for example, 15 with TimeUnit.MINUTES is
            // stored as 900000.
            workSpec.setIntervalDuration(repeatIntervalTimeUnit.toMillis(repeatInterval));
        }

        @Override
        PeriodicWorkRequest buildInternal() {
            // Backoff criteria combined with a device-idle constraint are refused only on API 23
            // and above.
            if (backoffCriteriaSet
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && workSpec.constraints.requiresDeviceIdle()) {
                throw new IllegalArgumentException(
                        "Cannot set backoff criteria on an idle mode job");
            }
            // A periodic request is refused whenever its WorkSpec is marked expedited.
            if (workSpec.expedited) {
                throw new IllegalArgumentException("PeriodicWorkRequests cannot be expedited");
            }
            return new PeriodicWorkRequest(this);
        }

        @Override
        PeriodicWorkRequestBuilder self() {
            return this;
        }
    }
}
