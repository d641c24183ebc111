/*
 * Bundles the inputs for a follow-up slot search: the visit being followed up, the form response
 * that the handler turns into a duration and preferred days, and the page number passed on to the
 * slot search.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.RemoteRequest;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.visits.entities.Visit;

public class GetFollowUpSlotRequest extends RemoteRequest {

    private Visit visit;

    private FormResponse formResponse;

    private int pageNo;

    public GetFollowUpSlotRequest(Visit visit, FormResponse formResponse, int pageNo) {
        this.visit = visit;
        this.formResponse = formResponse;
        this.pageNo = pageNo;
    }

    public FormResponse getFormResponse() {
        return formResponse;
    }

    public int getPageNo() {
        return pageNo;
    }

    public Visit getVisit() {
        return visit;
    }
}
