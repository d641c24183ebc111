/*
 * Concrete status request that passes the visit, status flow, reason code, notes and status task
 * straight to StatusRequestBase.
 */
package com.lanlevia.visits.service;

import com.lanlevia.visits.entities.ReasonCode;
import com.lanlevia.visits.entities.StatusFlow;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.StatusTask;

public class UpdateVisitStatusRequest extends StatusRequestBase {

    public UpdateVisitStatusRequest(Visit visit, StatusFlow statusFlow, ReasonCode reasonCode, String notes, StatusTask statusTask) {
        super(visit, statusFlow, reasonCode, notes, statusTask);
    }
}
