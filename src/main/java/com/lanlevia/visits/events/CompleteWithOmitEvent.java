/*
 * Carries a visit guid with two flags, one for whether the request came from a status task and one
 * for whether it is cancelled. All three are fixed at construction.
 */
package com.lanlevia.visits.events;

import java.util.UUID;

public class CompleteWithOmitEvent {
    private boolean fromStatusTask;
    private boolean cancel;
    private UUID visitGuid;

    public CompleteWithOmitEvent(boolean fromStatusTask, boolean cancel, UUID visitGuid) {
        this.fromStatusTask = fromStatusTask;
        this.cancel = cancel;
        this.visitGuid = visitGuid;
    }

    public UUID getVisitGuid() {
        return visitGuid;
    }

    public boolean isCancel() {
        return cancel;
    }

    public boolean isFromStatusTask() {
        return fromStatusTask;
    }
}
