/*
 * Carries the result GUIDs whose form identities GetFormIdentityRequestHandler builds; the list is
 * passed on unchanged and is not checked for null.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Request;

import java.util.List;
import java.util.UUID;

public class GetFormIdentityRequest extends Request {
    private List<UUID> resultGuids;

    public GetFormIdentityRequest( List<UUID> resultGuids)
    {
        this.resultGuids = resultGuids;
    }

    public List<UUID> getResultGuids()
    {
        return this.resultGuids;
    }
}
