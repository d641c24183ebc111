/*
 * Holds the map from form result GUID to FormIdentityType produced by
 * GetFormIdentityRequestHandler. A GUID missing from the map had no matching result row, and the
 * map is returned as stored.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.forms.messages.FormIdentityType;

import java.util.HashMap;
import java.util.UUID;

public class GetFormIdentityResponse extends Response {
    private final HashMap<UUID,FormIdentityType> formIdentityByResultGuid;

     public GetFormIdentityResponse(HashMap<UUID,FormIdentityType> formIdentityByResultGuid) {
        this.formIdentityByResultGuid = formIdentityByResultGuid;
    }

    public  HashMap<UUID,FormIdentityType> getFormIdentityByResultGuid() {
        return this.formIdentityByResultGuid;
    }
}
