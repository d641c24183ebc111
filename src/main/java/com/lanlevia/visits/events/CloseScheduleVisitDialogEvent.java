package com.lanlevia.visits.events;

/**
 * An event occurs to tell the dialog to close.
 */
public class CloseScheduleVisitDialogEvent {
    /**
     * Carries no data. The event type alone is the signal.
     */
    public CloseScheduleVisitDialogEvent() {

    }
}
