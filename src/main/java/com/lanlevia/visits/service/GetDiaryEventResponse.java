/*
 * Holds the diary event found for the requested GUID, or null when no row matched.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.visits.entities.DiaryEvent;

public class GetDiaryEventResponse extends Response {
    private final DiaryEvent diaryEvent;

    public GetDiaryEventResponse(DiaryEvent diaryEvent) {
        this.diaryEvent = diaryEvent;
    }

    public DiaryEvent getDiaryEvent() {
        return diaryEvent;
    }
}
