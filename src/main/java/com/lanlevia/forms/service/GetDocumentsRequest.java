/*
 * Carries the UUID key whose form result documents GetDocumentsRequestHandler looks up; the key
 * may be null.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Request;

import java.util.UUID;

 public class GetDocumentsRequest extends Request{

    private final UUID documentKey;

    public GetDocumentsRequest(UUID snippetGuid)
    {
        documentKey = snippetGuid;
    }

    public UUID getDocumentKey(){
        return documentKey;
    }
}
