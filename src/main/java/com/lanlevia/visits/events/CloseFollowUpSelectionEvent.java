package com.lanlevia.visits.events;

/**
 * An event occurs to tell the fragment to close.
 */
public class CloseFollowUpSelectionEvent {
    /**
     * Carries no data. The event type alone is the signal.
     */
    public CloseFollowUpSelectionEvent() {

    }
}
