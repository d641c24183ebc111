/*
 * Finds a stored form result GUID for the current user and a given form, where the result's
 * metadata matches the key/value pairs in the request. The SQL is built from a base select, one
 * inner join per matched pair, a user and form filter, and optional status filters. All values are
 * bound as parameters in the same order as their placeholders appear in the text.
 */
package com.lanlevia.forms.service;

import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.NameValuePair;
import com.lanlevia.core.NameValuePairCollection;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.forms.core.FormResponseStatus;
import com.lanlevia.forms.data.FormResultData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GetFormResponseGuidRequestHandler extends DatabaseRequestHandler<GetFormResponseGuidRequest, GetFormResponseGuidResponse> {

    private static final String GET_FORM_RESPONSE_SQL = "SELECT FB_RESULT.FBR_GUID FROM FB_RESULT";
    /**
     * Each use gets its own alias so that repeated joins of the metadata table don't clash. %1$s
     * is that alias, and the two placeholders take the key and then the value.
     */
    private static final String METADATA_BASE_ITEM_SQL = " INNER JOIN FB_RESULT_METADATA as %1$s ON %1$s.FBMD_FBR_GUID=FBR_GUID AND %1$s.FBMD_KEY = ? AND %1$s.FBMD_VALUE= ?";
    private static final String WHERE_SQL = " WHERE FBR_USR_ID = ? AND FBR_FBF_ID=?";
    /**
     * This is appended once per excluded status, so each use binds exactly one status value.
     */
    private static final String WHERE_STATUS_NOT_MATCH = " AND FBR_STATUS <> ?";
    private final IUserService userService;

    public GetFormResponseGuidRequestHandler(IDatabase db, IUserService userService) {
        super(db, true);
        this.userService = userService;
    }

    @Override
    protected GetFormResponseGuidResponse handleRequest(GetFormResponseGuidRequest request) {
        // Without metadata there is nothing to match on, so no GUID is returned rather than an
        // arbitrary result of the form.
        if (request.getMetadata() == null || request.getMetadata().size() == 0) {
            return new GetFormResponseGuidResponse(null);
        }

        StringBuilder query = new StringBuilder();
        query.append(GET_FORM_RESPONSE_SQL);

        final NameValuePairCollection nvp = request.getMetadata();

        final List<Object> whereClauseArgs = new ArrayList<Object>();
        for (int i = 0; i < nvp.size(); i++) {
            final NameValuePair pair = nvp.get(i);

            // 'TM-TASKGUID' is not matched when a 'TM-SNIPPETGUID' is also in the request.
            if (nvp.containsKey("TM-SNIPPETGUID") && pair.getKey().equals("TM-TASKGUID")) {
                continue;
            }

            // A result's reference ('CLIENTREF') is not matched against the metadata table.
            if (pair.getKey().equals("CLIENTREF")) {
                continue;
            }

            whereClauseArgs.add(pair.getKey());
            whereClauseArgs.add(pair.getValue());
            // The alias uses the pair's index, so skipped pairs leave gaps; for kept pairs at 0
            // and 2 the joins use A0 and A2.
            query.append(String.format(METADATA_BASE_ITEM_SQL, String.format("A%d", i)));
        }

        // Values of the where clause for the user and the form.
        whereClauseArgs.add(userService.getUser().getUserID());
        whereClauseArgs.add(request.getFormId());

        // The user and form args come after every metadata arg because WHERE_SQL follows every
        // join in the query text.
        query.append(WHERE_SQL);
        // When submitted and completed responses are excluded, two status filters are added, each
        // with its own bound value.
        if(!request.isIncludeSubmittedAndCompleted()){
            query.append(WHERE_STATUS_NOT_MATCH);
            whereClauseArgs.add(FormResponseStatus.Submitted);

            query.append(WHERE_STATUS_NOT_MATCH);
            whereClauseArgs.add(FormResponseStatus.Completed);
        }

        List<FormResultData> formResults = db.query(FormResultData.class,
                query.toString(),
                whereClauseArgs.toArray());

        // Return the results. Presently this returns either 1 form result guid or none.
        UUID formResultGuid = formResults.size() > 0 ? formResults.get(0).getGuid() : null;
        // If several results match, the first row the query returns is used, since the SQL has no
        // ORDER BY.
        return new GetFormResponseGuidResponse(formResultGuid);
    }
}
