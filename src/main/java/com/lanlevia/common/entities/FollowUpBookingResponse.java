/*
 * Mutable holder for the reply to a follow-up booking. It holds start and end times, a summary, a
 * unique key and a status taken from FollowUpBookingResponseStatus. Each field is set through its
 * own setter.
 */
package com.lanlevia.common.entities;

import java.util.Date;

public class FollowUpBookingResponse {

    private Date startDateTime;
    private Date endDateTime;
    private String summary;
    /**
     * Null until setStatus is called, like every other field here.
     */
    private FollowUpBookingResponseStatus status;
    private String uniqueKey;

    public Date getEndDateTime() {
        return endDateTime;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public FollowUpBookingResponseStatus getStatus() {
        return status;
    }

    public String getSummary() {
        return summary;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setEndDateTime(Date endDateTime){
        this.endDateTime = endDateTime;
    }

    public void setStartDateTime(Date startDateTime){
        this.startDateTime = startDateTime;
    }

    public void setStatus(FollowUpBookingResponseStatus status) {
        this.status = status;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }
}
