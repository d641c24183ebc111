/*
 * Completion result carrying the visit and the status it had before completion.
 */
package com.lanlevia.visits.service;

import com.lanlevia.visits.entities.Status;
import com.lanlevia.visits.entities.Visit;

public class CompleteVisitResponse extends StatusResponseBase {
    public CompleteVisitResponse(Visit visit, Status previousStatus) {
        super(visit, previousStatus);
    }
}
