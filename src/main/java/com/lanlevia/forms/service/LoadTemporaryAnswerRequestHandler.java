/*
 * Looks up a stored temporary answer by its guid and returns its text. A response with a null
 * answer comes back when no row matches.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.forms.data.FormTemporaryAnswerData;

import java.util.List;

public class LoadTemporaryAnswerRequestHandler extends DatabaseRequestHandler<LoadTemporaryAnswerRequest, LoadTemporaryAnswerResponse>
{
    /**
     * Only the WHERE clause is given here; buildQuery receives the data class along with it.
     */
    private static final String sqlStatement = "WHERE FTA_TEMPORARY_ANSWER_GUID = ?";

    public LoadTemporaryAnswerRequestHandler(IDatabase database)
    {
        super(database);
    }

    @Override
    protected LoadTemporaryAnswerResponse handleRequest(LoadTemporaryAnswerRequest request)
    {
        // A null guid is treated as a caller error and throws, rather than giving an empty
        // response.
        if (request.getTemporaryAnswerGuid() == null)
            throw new IllegalArgumentException("Empty Temporary Answer Guid");

        List<FormTemporaryAnswerData> temporaryAnswers = db.buildQuery(FormTemporaryAnswerData.class, sqlStatement,
                request.getTemporaryAnswerGuid());

        LoadTemporaryAnswerResponse response = new LoadTemporaryAnswerResponse();
        // When several rows match, the first is used; with none, the answer stays null.
        if (temporaryAnswers.size() > 0) {
            FormTemporaryAnswerData temporaryAnswerData = temporaryAnswers.get(0);
            response.setTemporaryAnswer(temporaryAnswerData.getTemporaryAnswer());
        }

        return response;
    }
}
