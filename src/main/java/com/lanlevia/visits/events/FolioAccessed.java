package com.lanlevia.visits.events;

/**
 * An event fired to notify if access to the Folio web is successful
 */
public class FolioAccessed {

    /**
     * False reports a failed access. No further detail is carried.
     */
    private boolean success;

    public FolioAccessed(boolean success) {

        this.success = success;
    }

    public boolean isSuccess() {

        return success;
    }
}
