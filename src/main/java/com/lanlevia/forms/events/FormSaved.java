/*
 * Event reporting a saved form response: its UUID, the app UUID, the form id and the resulting
 * FormResponseStatus, all fixed at construction.
 */
package com.lanlevia.forms.events;

import com.lanlevia.forms.core.FormResponseStatus;

import java.util.UUID;

public class FormSaved {
    private UUID appGuid;
    private int formId;
    private UUID formResponseGuid;
    private FormResponseStatus status;

    /**
     * The response GUID comes before the app GUID; swapping these two UUID arguments still
     * compiles, so keep this order.
     */
    public FormSaved(UUID formResponseGuid, UUID appGuid ,int formId, FormResponseStatus status) {
        this.formResponseGuid = formResponseGuid;
        this.formId = formId;
        this.status = status;
        this.appGuid = appGuid;
    }

    public UUID getAppGuid() {
        return appGuid;
    }

    public int getFormId() {
        return formId;
    }

    public UUID getFormResponseGuid() {
        return formResponseGuid;
    }

    public FormResponseStatus getStatus() {
        return status;
    }
}
