/*
 * Request naming one bulletin by its guid string, which GetBulletinRequestHandler rejects when it
 * is null.
 */
package com.lanlevia.bulletins.service;

import com.lanlevia.core.service.Request;

public class GetBulletinRequest extends Request
{
    private String guid;

    public GetBulletinRequest(String guid)
    {
        this.guid = guid;
    }

    public String getGuid()
    {
        return guid;
    }
}
