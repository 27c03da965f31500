/*
 * Mutable record of a request's settings; the copy constructor takes every field across and shares
 * the same Constraints object.
 */
package app.workmodel;

import androidx.work.Constraints;

/**
 * What a work request asks for: its worker, constraints and timing (milliseconds).
 */
public class WorkSpec {

    public String id;
    public String workerClassName;
    /**
     * Left as NONE, a spec built from id and worker name alone runs with no conditions.
     */
    public Constraints constraints = Constraints.NONE;
    public long initialDelay;
    public long intervalDuration;
    public boolean expedited;

    /**
     * Times stay 0 and expedited stays false until set.
     */
    public WorkSpec(String id, String workerClassName) {
        this.id = id;
        this.workerClassName = workerClassName;
    }

    public WorkSpec(WorkSpec other) {
        id = other.id;
        workerClassName = other.workerClassName;
        constraints = other.constraints;
        initialDelay = other.initialDelay;
        intervalDuration = other.intervalDuration;
        expedited = other.expedited;
    }

    public void setIntervalDuration(long intervalDuration) {
        this.intervalDuration = intervalDuration;
    }
}
