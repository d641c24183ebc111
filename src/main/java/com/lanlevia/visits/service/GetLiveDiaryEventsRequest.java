package com.lanlevia.visits.service;

import com.lanlevia.core.service.RemoteRequest;

import java.util.Date;

/**
 * Asks the diary server for the events of a date range; the handler then refreshes the local
 * cache for that range.
 */
public class GetLiveDiaryEventsRequest extends RemoteRequest {
    private Date startDate;
    private Date endDate;

    public GetLiveDiaryEventsRequest(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Date getStartDate() {
        return startDate;
    }
}
