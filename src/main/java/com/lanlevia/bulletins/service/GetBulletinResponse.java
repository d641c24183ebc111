/*
 * Result of GetBulletinRequestHandler: the bulletin, null when none matched, and the guid of its
 * payload row.
 */
package com.lanlevia.bulletins.service;

import com.lanlevia.bulletins.entities.Bulletin;
import com.lanlevia.core.service.Response;

import java.util.UUID;

public class GetBulletinResponse extends Response
{
    private Bulletin bulletin;
    /**
     * Null when there is no payload row, the payload is empty, or it fails to parse.
     */
    private UUID payloadGuid;

    public GetBulletinResponse(Bulletin bulletin, UUID guid)
    {
        this.bulletin = bulletin;
        payloadGuid = guid;
    }

    public Bulletin getBulletin()
    {
        return bulletin;
    }

    public UUID getPayloadGuid()
    {
        return payloadGuid;
    }
}
