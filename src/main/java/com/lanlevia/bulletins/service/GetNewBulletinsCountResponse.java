/*
 * Count of unread bulletins plus a flag that is true only when no bulletins exist, read or unread.
 */
package com.lanlevia.bulletins.service;

import com.lanlevia.core.service.Response;

public class GetNewBulletinsCountResponse extends Response
{
    private int numberOfNewBulletins;
    private boolean noBulletins;

    /**
     * Package-private, so only code in this package, such as the count handler, can create it.
     */
    GetNewBulletinsCountResponse(int count, boolean noBulletins)
    {
        numberOfNewBulletins = count;
        this.noBulletins = noBulletins;
    }

    public int getNumberOfNewBulletins()
    {
        return numberOfNewBulletins;
    }

    public boolean isNoBulletins()
    {
        return noBulletins;
    }
}
