/*
 * Deletes one FB_TEMPORARY_ANSWER row by guid with a parameterised statement, after rejecting a
 * null guid with IllegalArgumentException.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;

/**
 * Deletes a Temporary answer by Guid
 */
public class DeleteTemporaryAnswerRequestHandler extends DatabaseRequestHandler<DeleteTemporaryAnswerRequest, DeleteTemporaryAnswerResponse> {
    private static final String deleteSql = "DELETE FROM FB_TEMPORARY_ANSWER WHERE FTA_TEMPORARY_ANSWER_GUID = ?";

    public DeleteTemporaryAnswerRequestHandler(IDatabase db) {
        super(db);
    }

    @Override
    protected DeleteTemporaryAnswerResponse handleRequest(DeleteTemporaryAnswerRequest request) {
        // Checked before the database call so a null guid fails with an exception instead of
        // binding NULL, which an equality test in SQL never matches.
        if (request.getTemporaryAnswerGuid() == null) throw new IllegalArgumentException("Empty Temporary Answer Guid");
        db.execute(deleteSql, request.getTemporaryAnswerGuid());
        return new DeleteTemporaryAnswerResponse();
    }
}
