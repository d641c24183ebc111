/*
 * Holds the list of bulletins returned by LoadBulletinsRequestHandler, exactly as the query
 * produced it.
 */
package com.lanlevia.bulletins.service;

import com.lanlevia.bulletins.entities.Bulletin;
import com.lanlevia.core.service.Response;

import java.util.List;

public class LoadBulletinsResponse extends Response
{
    private List<Bulletin> bulletins;

    public LoadBulletinsResponse(List<Bulletin> bulletins)
    {
        this.bulletins = bulletins;
    }

    public List<Bulletin> getBulletins()
    {
        return bulletins;
    }
}
