/*
 * Carries the guid of the temporary answer to load; the handler rejects a null guid with an
 * exception.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Request;

import java.util.UUID;

public class LoadTemporaryAnswerRequest extends Request
{
    private UUID temporaryAnswerGuid;

    public LoadTemporaryAnswerRequest(UUID temporaryAnswerGuid)
    {
        this.temporaryAnswerGuid = temporaryAnswerGuid;
    }

    public UUID getTemporaryAnswerGuid()
    {
        return temporaryAnswerGuid;
    }
}
