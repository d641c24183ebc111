/*
 * Removes every row of FB_TEMPORARY_ANSWER whose guid no FB_RESULT_DETAIL row references, using
 * one SQL statement run through the inherited database handle. The request carries no data, and
 * the empty response tells the caller nothing about how many rows were deleted.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;

/**
 * Deletes all Temporary answers that have become orphaned e.g. they are not part of a current response to a question.
 */
public class CleanupTemporaryAnswersRequestHandler extends DatabaseRequestHandler<CleanupTemporaryAnswersRequest, CleanupTemporaryAnswersResponse> {

    /**
     * The subquery left-joins temporary answers to result details on the guid and keeps only rows
     * where no detail matched, so the joined column is NULL; the outer DELETE removes those guids.
     * A temporary answer referenced by even one detail row is kept.
     */
    private static final String cleanupSql = "DELETE FROM FB_TEMPORARY_ANSWER " +
                                             "WHERE FTA_TEMPORARY_ANSWER_GUID IN (SELECT FTA_TEMPORARY_ANSWER_GUID FROM FB_TEMPORARY_ANSWER " +
                                                                                 "LEFT JOIN FB_RESULT_DETAIL " +
                                                                                 "ON FTA_TEMPORARY_ANSWER_GUID = FRD_TEMPORARY_ANSWER_GUID " +
                                                                                 "WHERE FRD_TEMPORARY_ANSWER_GUID IS NULL)";

    public CleanupTemporaryAnswersRequestHandler(IDatabase db) {
        super(db);
    }

    @Override
    protected CleanupTemporaryAnswersResponse handleRequest(CleanupTemporaryAnswersRequest request) {
        db.execute(cleanupSql);
        return new CleanupTemporaryAnswersResponse();
    }
}
