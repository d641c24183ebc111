/*
 * Counts items needing attention: inbox bulletins flagged as requiring attention and not
 * completed, plus the activities the shared loader reports as due. The activity part builds the
 * full item list and uses only its size, so the count follows the same rules as the item list.
 */
package com.lanlevia.requiresattention.service;

import com.lanlevia.core.data.IDatabase;

public class GetMandatoryActionsCountRequestHandler extends GetRequiresAttentionActivityHandler<GetMandatoryActionsCountRequest, GetMandatoryActionsCountResponse> {

    private static final String BULLETINS_REQUIRING_ATTENTION_COUNT_SQL =
            "SELECT COUNT(*) FROM TM_INBOX WHERE IBX_REQUIRES_ATTENTION = ? AND (IBX_COMPLETED = ? OR IBX_COMPLETED IS NULL)";

    public GetMandatoryActionsCountRequestHandler(IDatabase database) {
        super(database);
    }

    @Override
    protected GetMandatoryActionsCountResponse handleRequest(GetMandatoryActionsCountRequest request) {
        int bulletinCount = db.executeScalar(BULLETINS_REQUIRING_ATTENTION_COUNT_SQL, true, false);
        int activityCount = loadActivityItems().size();

        return new GetMandatoryActionsCountResponse(bulletinCount + activityCount);
    }
}
