/*
 * Carries the form result GUIDs that GetFormResultAndIdentityRequestHandler queries. The list must
 * be non-null, because the handler iterates it.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Request;

import java.util.List;
import java.util.UUID;

public class GetFormResultAndIdentityRequest extends Request {

    private List<UUID> resultGuids;

    public GetFormResultAndIdentityRequest(List<UUID> resultGuids)
    {
        this.resultGuids = resultGuids;
    }

    public List<UUID> getResultGuids()
    {
        return this.resultGuids;
    }
}
