/*
 * Carries the GUID used as the visit key when all of a visit's tasks are loaded; the handler
 * rejects null.
 */
package com.lanlevia.visits.service.task;

import com.lanlevia.core.service.Request;

import java.util.UUID;

public class GetTasksRequest extends Request
{
    private UUID contextGuid;

    public GetTasksRequest(UUID contextGuid)
    {
        this.contextGuid = contextGuid;
    }

    public UUID getContextGuid()
    {
        return this.contextGuid;
    }
}
