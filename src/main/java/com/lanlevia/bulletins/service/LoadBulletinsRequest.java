/*
 * Request for a bulletin list, where the flag picks requires-attention bulletins instead of
 * ordinary ones.
 */
package com.lanlevia.bulletins.service;

import com.lanlevia.core.service.Request;

public class LoadBulletinsRequest extends Request
{
    private boolean requiresAttention;

    /**
     * The flag both selects the SQL fragment and is bound as the query's only parameter.
     */
    public LoadBulletinsRequest(boolean requiresAttention)
    {
        this.requiresAttention = requiresAttention;
    }

    public boolean isRequiresAttention()
    {
        return requiresAttention;
    }
}
