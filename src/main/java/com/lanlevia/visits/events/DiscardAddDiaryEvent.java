package com.lanlevia.visits.events;

/**
 * An event to discard the diary item gracefully
 */
public class DiscardAddDiaryEvent {
    /**
     * Carries no data. The event type alone is the signal.
     */
    public DiscardAddDiaryEvent() {
    }
}
