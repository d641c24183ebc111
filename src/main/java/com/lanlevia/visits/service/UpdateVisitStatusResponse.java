/*
 * Typed response carrying the updated visit and the status it had before the update.
 */
package com.lanlevia.visits.service;

import com.lanlevia.visits.entities.Status;
import com.lanlevia.visits.entities.Visit;

public class UpdateVisitStatusResponse extends StatusResponseBase {

    public UpdateVisitStatusResponse(Visit visit, Status previousStatus) {
        super(visit, previousStatus);
    }
}
