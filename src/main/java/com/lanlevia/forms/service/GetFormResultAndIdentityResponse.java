/*
 * Holds the per-result rows (result GUID, form id, element count and form reference) from
 * GetFormResultAndIdentityRequestHandler. GetFormIdentityRequestHandler reads them through
 * getResultIdentities.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.forms.messages.ClientFormResultAndFormIdentityTypes;

import java.util.List;

public class GetFormResultAndIdentityResponse extends Response {
    private List<ClientFormResultAndFormIdentityTypes> resultIdentities;

    public GetFormResultAndIdentityResponse(List<ClientFormResultAndFormIdentityTypes> resultIdentities) {
        this.resultIdentities = resultIdentities;
    }

    public List<ClientFormResultAndFormIdentityTypes> getResultIdentities() {
        return this.resultIdentities;
    }
}
