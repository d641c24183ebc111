/*
 * Counts unread bulletins that do not require attention and also reports whether there are no such
 * bulletins at all, read or unread. The same count query runs with the read flag bound to false,
 * then to true only when nothing is unread.
 */
package com.lanlevia.bulletins.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;

public class GetNewBulletinsCountRequestHandler extends DatabaseRequestHandler<GetNewBulletinsCountRequest, GetNewBulletinsCountResponse>
{
    /**
     * Rows whose requires-attention column is 'N' or null count as plain bulletins; the read flag
     * is the one bound parameter.
     */
    private static final String BULLETINS_COUNT_SQL = "SELECT COUNT(*) FROM TM_INBOX WHERE (IBX_REQUIRES_ATTENTION = 'N' OR IBX_REQUIRES_ATTENTION IS NULL) AND IBX_READ = ?";

    public GetNewBulletinsCountRequestHandler(IDatabase db)
    {
        super(db, true);
    }

    @Override
    protected GetNewBulletinsCountResponse handleRequest(GetNewBulletinsCountRequest request)
    {
        int bulletinCount = db.executeScalar(BULLETINS_COUNT_SQL, false);
        int totalCount = bulletinCount;

        // The read count is only needed to tell "all read" from "none at all", so it is skipped
        // when unread bulletins exist.
        if (bulletinCount == 0)
        {
            totalCount = db.executeScalar(BULLETINS_COUNT_SQL, true);
        }

        // The comparison binds looser than the addition, so it tests (totalCount + bulletinCount)
        // == 0: unread 3 gives 6, so false; unread 0 and read 5 gives 5, so false; only 0 and 0
        // gives true.
        return new GetNewBulletinsCountResponse(bulletinCount, totalCount + bulletinCount == 0);
    }
}
