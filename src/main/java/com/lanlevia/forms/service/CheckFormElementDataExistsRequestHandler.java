/*
 * Counts active list items in active lists whose non-null property GUID has no row in
 * TM_LIST_ITEM_PROPERTIES. Sync data counts as complete only when that count is zero; for example,
 * three such items give false.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;

public class CheckFormElementDataExistsRequestHandler extends
        DatabaseRequestHandler<CheckFormElementDataExistsRequest, CheckFormElementDataExistsResponse>
{
    /**
     * The IS NOT NULL test keeps items without a property GUID out of the count.
     */
    private static String getCountSql = "SELECT COUNT(*) " +
            "FROM TM_LIST_ITEM " +
            "INNER JOIN TM_LIST ON LST_GUID = LIT_LST_GUID " +
            "WHERE LIT_LIP_GUID NOT IN (SELECT LIP_GUID FROM TM_LIST_ITEM_PROPERTIES) " +
            "AND LIT_ACTIVE = 'Y' AND LIT_LIP_GUID IS NOT NULL AND LST_ACTIVE = 'Y' ";

    public CheckFormElementDataExistsRequestHandler(IDatabase db)
    {
        super(db, true);
    }

    @Override
    protected CheckFormElementDataExistsResponse handleRequest(CheckFormElementDataExistsRequest request)
    {
        int count = db.executeScalar(getCountSql);
        boolean result = (count == 0);
        CheckFormElementDataExistsResponse response = new CheckFormElementDataExistsResponse();
        response.setSyncDataComplete(result);

        return response;
    }
}
