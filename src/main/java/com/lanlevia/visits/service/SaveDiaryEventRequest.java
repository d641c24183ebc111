/*
 * Holds the single diary event that SaveDiaryEventRequestHandler saves and queues; the constructor
 * and setter accept null, but the handler rejects a null event with an IllegalArgumentException.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Request;
import com.lanlevia.visits.entities.DiaryEvent;

public class SaveDiaryEventRequest extends Request {
    private DiaryEvent diaryEvent;

    public SaveDiaryEventRequest(DiaryEvent diaryEvent) {
        this.diaryEvent = diaryEvent;
    }

    public DiaryEvent getDiaryEvent() {
        return diaryEvent;
    }
    public void setDiaryEvent(DiaryEvent diaryEvent) {
        this.diaryEvent = diaryEvent;
    }
}
