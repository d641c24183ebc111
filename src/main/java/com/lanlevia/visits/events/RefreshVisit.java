package com.lanlevia.visits.events;

/**
 * An event fired to notify visit to be refreshed
 */
public class RefreshVisit {
    /**
     * Carries no data. The event type alone is the signal.
     */
    public RefreshVisit() {
    }
}
