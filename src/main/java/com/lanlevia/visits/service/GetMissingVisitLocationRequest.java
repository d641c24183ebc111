/*
 * Carries the date that a visit's diary period must span for the visit to be reported as missing a
 * location.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Request;

import java.util.Date;

public class GetMissingVisitLocationRequest extends Request {

    private Date date;

    public GetMissingVisitLocationRequest(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }
}
