/*
 * Identifies a form result and an action by GUID. The constructor accepts nulls, but
 * GetFormResultActionRequestHandler rejects a null for either one.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Request;

import java.util.UUID;

public class GetFormResultActionRequest extends Request {

    private UUID formResponseGuid;
    private UUID actionGuid;

    public GetFormResultActionRequest(UUID formResponseGuid, UUID actionGuid){
        this.formResponseGuid = formResponseGuid;
        this.actionGuid = actionGuid;
    }

    public UUID getActionGuid() {
        return this.actionGuid;
    }

    public UUID getFormResponseGuid() {
        return this.formResponseGuid;
    }
}
