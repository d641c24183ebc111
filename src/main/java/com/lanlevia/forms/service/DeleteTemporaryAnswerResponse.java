package com.lanlevia.forms.service;

import com.lanlevia.core.service.Response;

/**
 * Deletes a Temporary answer by Guid
 */
public class DeleteTemporaryAnswerResponse extends Response {
    /**
     * Empty response, returned only after the delete statement has run.
     */
    public DeleteTemporaryAnswerResponse() {
    }
}
