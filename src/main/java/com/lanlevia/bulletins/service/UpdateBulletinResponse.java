/*
 * Result of UpdateBulletinRequestHandler: the updated bulletin, or null when no row matched the
 * guid.
 */
package com.lanlevia.bulletins.service;

import com.lanlevia.bulletins.entities.Bulletin;
import com.lanlevia.core.service.Response;

public class UpdateBulletinResponse extends Response
{
    private Bulletin bulletin;

    public UpdateBulletinResponse(Bulletin bulletin)
    {
        this.bulletin = bulletin;
    }

    public Bulletin getBulletin()
    {
        return bulletin;
    }
}
