/*
 * Describes one unit of work as a unique id, a WorkSpec and a set of tags, and provides the
 * generic fluent builder that subclasses extend. The builder starts with a random id, a WorkSpec
 * keyed to that id and the worker class name, and a tag holding that class name. Setters mutate
 * the WorkSpec and return self(). build() first asks the subclass's buildInternal() for the
 * request, then checks the expedited rules, then gives the builder a fresh id and WorkSpec so it
 * can be reused.
 */
package app.work;

import android.os.Build;

import androidx.work.Constraints;
import androidx.work.ListenableWorker;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.workmodel.WorkSpec;

public abstract class WorkRequest {

    private UUID id;
    private WorkSpec workSpec;
    private Set<String> tags;

    protected WorkRequest(
            UUID id,
            WorkSpec workSpec,
            Set<String> tags) {
        this.id = id;
        this.workSpec = workSpec;
        this.tags = tags;
    }

    public String getStringId() {
        return id.toString();
    }

    public Set<String> getTags() {
        return tags;
    }

    public WorkSpec getWorkSpec() {
        return workSpec;
    }

    /**
     * B is the concrete builder type, so setters chain without casts; W is the request type that
     * build() returns.
     */
    public abstract static class WorkRequestBuilder<B extends WorkRequestBuilder<?, ?>, W extends WorkRequest> {
        Set<String> tags;
        WorkSpec workSpec;
        UUID id;
        boolean backoffCriteriaSet = false;

        Class<? extends ListenableWorker> workerClass;

        WorkRequestBuilder(Class<? extends ListenableWorker> workerClass) {
            this.tags = new HashSet<>();
            id = UUID.randomUUID();
            this.workerClass = workerClass;
            workSpec = new WorkSpec(id.toString(), workerClass.getName());
            addTag(workerClass.getName());
        }

        /**
         * Tags are kept in a HashSet, so adding the same tag twice stores it once.
         */
        public final B addTag(String tag) {
            tags.add(tag);
            return self();
        }

        public final B setConstraints(Constraints constraints) {
            workSpec.constraints = constraints;
            return self();
        }

        /**
         * Sets an initial delay for the work.
         *
         * @param duration The length of the delay in {@code timeUnit}s
         * @param timeUnit The units of time for {@code duration}
         * @return The current {@link WorkRequest.WorkRequestBuilder}
         */
        public B setInitialDelay(long duration, TimeUnit timeUnit) {
            workSpec.initialDelay = timeUnit.toMillis(duration);
            // The delay is converted to milliseconds first, so 1 with TimeUnit.HOURS becomes
            // 3600000. This check rejects any delay that would pass Long.MAX_VALUE once added to
            // the current time.
            if (Long.MAX_VALUE - System.currentTimeMillis() <= workSpec.initialDelay) {
                throw new IllegalArgumentException(
                        "The given initial delay is too large and will cause an overflow!");
            }
            return self();
        }

        /**
         * A hook to be overridden in subclasses.
         *
         * @return This {@link WorkRequest.WorkRequestBuilder}
         */
        abstract B self();

        abstract W buildInternal();

        /**
         * Builds the {@link WorkRequest} for the given {@link WorkRequest.WorkRequestBuilder}
         *
         * @return The built {@link WorkRequest}
         */
        public final W build() {
            // Subclass validation runs first, so its exceptions surface before the expedited
            // checks below.
            W returnValue = buildInternal();

            Constraints constraints = workSpec.constraints;
            // True when any constraint other than network or storage is set: content URI triggers
            // on API 24 and above, charging, battery not low, or device idle on API 23 and above.
            boolean isExpedited =
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && constraints.hasContentUriTriggers())
                            || constraints.requiresCharging()
                            || constraints.requiresBatteryNotLow()
                            || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && constraints.requiresDeviceIdle());
            if (workSpec.expedited) {
                if (isExpedited) {
                    throw new IllegalArgumentException(
                            "Expedited jobs only support network and storage constraints");
                }
                // Any positive initial delay is rejected for expedited work; a delay of zero
                // passes.
                if (workSpec.initialDelay > 0) {
                    throw new IllegalArgumentException("Expedited jobs cannot be delayed");
                }
            }
            // Create a new id and WorkSpec for the next request built by this builder.
            id = UUID.randomUUID();
            // The builder moves to a new WorkSpec built from the current one and gives it the new
            // id. The next build() therefore gets a distinct id, while the returned request keeps
            // the previous WorkSpec object.
            workSpec = new WorkSpec(workSpec);
            workSpec.id = id.toString();

            return returnValue;
        }
    }
}
