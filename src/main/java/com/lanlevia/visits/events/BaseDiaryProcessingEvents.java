/*
 * Shared base for diary processing events, recording whether updates were applied. The flag cannot
 * change after construction.
 */
package com.lanlevia.visits.events;

public class BaseDiaryProcessingEvents {
    private boolean updatesApplied;

    public BaseDiaryProcessingEvents(boolean updatesApplied) {
        this.updatesApplied = updatesApplied;
    }

    public boolean isUpdatesApplied() {
        return updatesApplied;
    }
}
