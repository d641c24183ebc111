package com.lanlevia.visits.events;

/**
 * An event occurs to tell the fragment to close.
 */
public class CloseAddDiaryEventFragment {
    /**
     * Carries no data. The event type alone is the signal.
     */
    public CloseAddDiaryEventFragment() {
    }
}
