/*
 * Signals failed diary processing with the inherited updates-applied flag and an optional
 * exception.
 */
package com.lanlevia.visits.events;

public class DiaryProcessingFailed extends BaseDiaryProcessingEvents {

    private Exception exception;

    /**
     * This form leaves the exception null, so callers of getException must allow for null.
     */
    public DiaryProcessingFailed(boolean updatesApplied) {
        super(updatesApplied);
    }

    public DiaryProcessingFailed(boolean updatesApplied, Exception ex) {
        super(updatesApplied);
        this.exception = ex;
    }

    public Exception getException() {
        return exception;
    }
}
