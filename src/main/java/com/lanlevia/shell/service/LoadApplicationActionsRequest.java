/*
 * Names the application whose web actions and forms LoadApplicationActionsRequestHandler combines
 * into one list ordered by description.
 */
package com.lanlevia.shell.service;

import com.lanlevia.core.service.Request;

import java.util.UUID;

public class LoadApplicationActionsRequest extends Request {
    private UUID applicationGuid;

    public LoadApplicationActionsRequest(UUID applicationGuid) {
        this.applicationGuid = applicationGuid;
    }

    public UUID getApplicationGuid() { return applicationGuid; }
}
