/*
 * Carries the application GUID and form id used to find the newest unsubmitted form result linked
 * to that application.
 */
package com.lanlevia.shell.service;

import com.lanlevia.core.service.Request;

import java.util.UUID;

public class GetApplicationFormResultRequest extends Request {
    private final UUID applicationGuid;
    private final int formId;

    public GetApplicationFormResultRequest(UUID applicationGuid, int formId) {
        this.applicationGuid = applicationGuid;
        this.formId = formId;
    }

    public UUID getApplicationGuid() { return this.applicationGuid; }

    public int getFormId() { return this.formId; }
}
