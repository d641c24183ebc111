/*
 * Holds the flag set by CheckFormElementDataExistsRequestHandler; it stays false until set.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Response;

public class CheckFormElementDataExistsResponse extends Response
{
    private boolean syncDataComplete;

    public boolean isSyncDataComplete()
    {
        return syncDataComplete;
    }

    public void setSyncDataComplete (boolean value)
    {
        syncDataComplete = value;
    }
}
