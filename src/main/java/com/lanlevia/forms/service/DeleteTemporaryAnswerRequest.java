/*
 * Carries the guid of one temporary answer to delete; the guid is stored as given, and a null guid
 * is accepted here but rejected by the handler.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Request;

import java.util.UUID;

/**
 * Deletes a Temporary answer by Guid
 */
public class DeleteTemporaryAnswerRequest extends Request {
    private UUID temporaryAnswerGuid;

    public DeleteTemporaryAnswerRequest(UUID temporaryAnswerGuid) {
        this.temporaryAnswerGuid = temporaryAnswerGuid;
    }

    public UUID getTemporaryAnswerGuid() {
        return temporaryAnswerGuid;
    }
}
