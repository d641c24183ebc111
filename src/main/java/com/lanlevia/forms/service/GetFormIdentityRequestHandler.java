/*
 * Maps each requested form result GUID to a FormIdentityType by running a
 * GetFormResultAndIdentityRequest through execute and reshaping the rows it returns.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.BaseRequestHandler;
import com.lanlevia.forms.messages.ClientFormResultAndFormIdentityTypes;
import com.lanlevia.forms.messages.FormIdentityType;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class GetFormIdentityRequestHandler extends BaseRequestHandler<GetFormIdentityRequest, GetFormIdentityResponse> {

    @Override
    public GetFormIdentityResponse handle(GetFormIdentityRequest request) {

        HashMap<UUID,FormIdentityType> formIdentityType = new HashMap<>();

        GetFormResultAndIdentityResponse response = (GetFormResultAndIdentityResponse) this.execute(new GetFormResultAndIdentityRequest(request.getResultGuids()));

        List<ClientFormResultAndFormIdentityTypes> guidIdentityTypes = response.getResultIdentities();

        for(int i=0;i<guidIdentityTypes.size();i++)
        {

            ClientFormResultAndFormIdentityTypes clientGuidIdentityType = guidIdentityTypes.get(i);

            // Each identity takes the row's reference, which is the form name selected as
            // Reference by the identity query, and a fixed 0 as its second argument. GUIDs with no
            // matching row are absent from the map, and a repeated GUID keeps its last row.
            FormIdentityType listType = new FormIdentityType(clientGuidIdentityType.getReference(),0);

            formIdentityType.put(clientGuidIdentityType.getResultGuid(),listType);

        }

        return new GetFormIdentityResponse(formIdentityType);
    }
}
