/*
 * Carries the flag from QueueDiaryUpdateResponse.getQueued; the database save earlier in the
 * handler does not affect its value.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;

public class SaveDiaryEventResponse extends Response {

    private boolean savedAndQueued;

    public SaveDiaryEventResponse(boolean savedAndQueued) {
        this.savedAndQueued = savedAndQueued;
    }

    public boolean isSavedAndQueued() {
        return savedAndQueued;
    }
}
