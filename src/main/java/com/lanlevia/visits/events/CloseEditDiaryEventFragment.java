package com.lanlevia.visits.events;

/**
 * An event occurs to tell the fragment to close.
 */
public class CloseEditDiaryEventFragment {

    /**
     * Final and set once, then read by subscribers through isDismiss.
     */
    private final boolean dismiss;

    public CloseEditDiaryEventFragment(boolean dismiss) {
        this.dismiss = dismiss;
    }

    public boolean isDismiss() {
        return dismiss;
    }
}
