/*
 * Reports whether any TM_LIST row has the given reference and an active flag matching the bound
 * true value. A null or blank reference returns false without a query. Any count above zero,
 * duplicates included, gives true.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.shared.core.common.StringUtils;

public class CheckListExistsRequestHandler
        extends DatabaseRequestHandler<CheckListExistsRequest, CheckListExistsResponse>
{

    public static final String getListCount = "SELECT COUNT(*) " +
            "FROM TM_LIST " +
            "WHERE LST_REF = ? AND LST_ACTIVE = ?";

    public CheckListExistsRequestHandler(IDatabase db)
    {
        super(db, true);
    }

    @Override
    protected CheckListExistsResponse handleRequest(CheckListExistsRequest request)
    {
        if (StringUtils.isBlank(request.getListReference()))
        {
            return new CheckListExistsResponse(false);
        }

        int count = db.executeScalar(getListCount, request.getListReference(), true);

        return new CheckListExistsResponse(count != 0);
    }
}
