/*
 * Carries a date window and the diary events fetched for it. The handler deletes cached events
 * that overlap the window before inserting these, so the list must be non-null; an empty list only
 * clears the window.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.RemoteRequest;
import com.lanlevia.visits.entities.DiaryEvent;

import java.util.Date;
import java.util.List;

public class UpdateLiveDiaryEventsCacheRequest extends RemoteRequest {
    private Date startDate;
    private Date endDate;
    private List<DiaryEvent> events;

    public UpdateLiveDiaryEventsCacheRequest(Date startDate, Date endDate, List<DiaryEvent> events) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.events = events;
    }

    public Date getEndDate() {
        return endDate;
    }

    public List<DiaryEvent> getEvents() {
        return events;
    }

    public Date getStartDate() {
        return startDate;
    }

}
