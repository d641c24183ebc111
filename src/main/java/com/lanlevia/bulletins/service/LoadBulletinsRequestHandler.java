/*
 * Builds and runs the bulletin list query, with a WHERE clause that depends on the request flag.
 * For ordinary bulletins, rows with a null requires-attention value are included. For
 * requires-attention bulletins, completed ones are excluded. Both lists are ordered newest first,
 * and the rows are returned as Bulletin objects in a LoadBulletinsResponse.
 */
package com.lanlevia.bulletins.service;

import com.lanlevia.bulletins.entities.Bulletin;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;

import java.util.List;

public class LoadBulletinsRequestHandler extends DatabaseRequestHandler<LoadBulletinsRequest, LoadBulletinsResponse>
{
    /**
     * The aliases name the result columns for the Bulletin mapping; BodyExists is 'Y' when the
     * body has any length, so the body text itself is not loaded.
     */
    private static final String getBulletinsSql = "SELECT IBX_GUID as Guid, IBX_CATEGORY as Category, IBX_SUBJECT as Subject, IBX_DATE as Date, IBX_READ as Read, IBX_REF as Reference, IBX_COMPLETED as Completed, IBX_ACTION as Action, CASE WHEN LENGTH(IBX_BODY) > 0 THEN 'Y' ELSE 'N' END BodyExists " +
            "FROM TM_INBOX WHERE IBX_REQUIRES_ATTENTION = ? ";
    /**
     * Each fragment ends with a space so the concatenated SQL stays valid.
     */
    private static final String includeNullRequiresAttentionSql = "OR IBX_REQUIRES_ATTENTION IS NULL ";
    private static final String includeCompletedSql = "AND (IBX_COMPLETED = 'N' OR IBX_COMPLETED IS NULL) ";
    private static final String orderByDate = "ORDER BY IBX_DATE DESC ";

    public LoadBulletinsRequestHandler(IDatabase db)
    {
        super(db, true);
    }

    @Override
    protected LoadBulletinsResponse handleRequest(LoadBulletinsRequest request)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(getBulletinsSql);
        // With false the clause reads "IBX_REQUIRES_ATTENTION = ? OR IBX_REQUIRES_ATTENTION IS
        // NULL"; with true it reads "= ? AND (IBX_COMPLETED = 'N' OR IBX_COMPLETED IS NULL)".
        if (!request.isRequiresAttention())
        {
            sb.append(includeNullRequiresAttentionSql);
        }
        else
        {
            sb.append(includeCompletedSql);
        }
        sb.append(orderByDate);
        List<Bulletin> result = db.query(com.lanlevia.bulletins.entities.Bulletin.class, sb.toString(), request.isRequiresAttention());

        return new LoadBulletinsResponse(result);
    }
}
