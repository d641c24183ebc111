/*
 * Reports the form id and result guid a discard was asked for; the guid is echoed even when null,
 * so the response does not show that anything was deleted.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Response;

import java.util.UUID;

public class DiscardFormResponseResponse extends Response {

    private int formId;
    private UUID formResultGuid;

    public DiscardFormResponseResponse(int formId, UUID formResultGuid) {
        this.formId = formId;
        this.formResultGuid = formResultGuid;
    }

    public int getFormId() {
        return formId;
    }

    public UUID getFormResultGuid() {
        return formResultGuid;
    }
}
