/*
 * Holds one stored request: the id sent to the external app as the "id" extra, the visit it
 * belongs to, and its creation date, which clearExpired compares against the timeout.
 */
package com.lanlevia.appinterop.guardian;

import java.util.Date;
import java.util.UUID;

public class GuardianRequest {
    private String id;
    private UUID visitId;
    private Date date;

    public GuardianRequest(String id, UUID visitId, Date date) {
        setId(id);
        setDate(date);
        setVisitId(visitId);
    }

    public Date getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public UUID getVisitId() {
        return visitId;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVisitId(UUID visitId) {
        this.visitId = visitId;
    }
}
