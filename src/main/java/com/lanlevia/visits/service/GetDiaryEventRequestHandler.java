/*
 * Fetches a single DiaryEvent by DEC_GUID and rejects a null id before querying.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.visits.entities.DiaryEvent;

import java.util.List;

public class GetDiaryEventRequestHandler extends DatabaseRequestHandler<GetDiaryEventRequest, GetDiaryEventResponse> {
    private static final String WHERE_CLAUSE = "WHERE DEC_GUID = ?";

    public GetDiaryEventRequestHandler(IDatabase db) {
        super(db, true);
    }

    @Override
    protected GetDiaryEventResponse handleRequest(GetDiaryEventRequest request) {
        if (request.getDiaryEventId() == null) {
            throw new IllegalArgumentException("diary event guid cannot be null");
        }

        // Unlike the IN-list handler, this one binds the GUID as a parameter instead of formatting
        // it into the clause.
        List<DiaryEvent> result = db.buildQuery(DiaryEvent.class, WHERE_CLAUSE, request.getDiaryEventId());

        // An empty result gives a response holding null. When several rows match, the first one is
        // returned.
        return new GetDiaryEventResponse(!result.isEmpty() ? result.get(0) : null);
    }
}
