/*
 * Holds the FormResultActionData rows for one form result and action, as queried by
 * GetFormResultActionRequestHandler; the list is stored and returned as given.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.forms.data.FormResultActionData;

import java.util.List;

public class GetFormResultActionResponse extends Response {

    private List<FormResultActionData> formResultActionDataList;

    public GetFormResultActionResponse(List<FormResultActionData> formResultActionDataList) {
        this.formResultActionDataList = formResultActionDataList;
    }

    public List<FormResultActionData> getFormResultActionDataList() {
        return this.formResultActionDataList;
    }
}
