/*
 * Holds the visit GUID and the coded-task flag for an incomplete-task query. The handler rejects a
 * null visit GUID, which can still be replaced after construction, while the flag is fixed.
 */
package com.lanlevia.visits.service.task;

import com.lanlevia.core.service.Request;

import java.util.UUID;

public class GetIncompleteTasksRequest extends Request
{
    private boolean includeCodedTasks;
    private UUID visitGuid;

    public GetIncompleteTasksRequest(UUID visitGuid, boolean includeCodedTasks)
    {
        this.visitGuid = visitGuid;
        this.includeCodedTasks = includeCodedTasks;
    }

    public boolean getIncludeCodedTasks()
    {
        return this.includeCodedTasks;
    }

    public UUID getVisitGuid()
    {
        return this.visitGuid;
    }

    public void setVisitGuid(UUID uuid)
    {
        this.visitGuid = uuid;
    }
}
