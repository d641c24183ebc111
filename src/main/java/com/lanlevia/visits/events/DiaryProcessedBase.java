/*
 * Holds an updates-applied flag like BaseDiaryProcessingEvents, but exposes it through
 * getUpdatesApplied.
 */
package com.lanlevia.visits.events;

public class DiaryProcessedBase {

    private boolean updatesApplied;

    public DiaryProcessedBase(boolean updatesApplied) {
        this.updatesApplied = updatesApplied;
    }

    public boolean getUpdatesApplied() {
        return updatesApplied;
    }
}
