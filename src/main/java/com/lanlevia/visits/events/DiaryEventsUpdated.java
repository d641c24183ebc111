package com.lanlevia.visits.events;

import java.util.Date;

/**
 * Event for diary events cached again for a date range.
 */
public class DiaryEventsUpdated {

    private final Date startDate;
    private final Date endDate;

    public DiaryEventsUpdated(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }
}
