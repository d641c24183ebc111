/*
 * Holds the GUID of the matching form result, or null when the handler found no unsubmitted
 * result.
 */
package com.lanlevia.shell.service;

import com.lanlevia.core.service.Response;

import java.util.UUID;

public class GetApplicationFormResultResponse extends Response {
    private final UUID resultGuid;

    public GetApplicationFormResultResponse(UUID resultGuid) {
        this.resultGuid = resultGuid;
    }

    public UUID getResultGuid() { return resultGuid; }
}
