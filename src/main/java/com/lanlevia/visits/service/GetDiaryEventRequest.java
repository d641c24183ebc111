/*
 * Carries the GUID of one diary event to fetch. Null is accepted here and rejected by the handler.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Request;

import java.util.UUID;

public class GetDiaryEventRequest extends Request {
    private final UUID diaryEventId;

    public GetDiaryEventRequest(UUID diaryEventId) {
        this.diaryEventId = diaryEventId;
    }

    public UUID getDiaryEventId() {
        return diaryEventId;
    }
}
