package com.lanlevia.forms.service;

import com.lanlevia.core.service.Request;

import java.util.UUID;

/**
 * Removes documents from storage to prevent orphaned files, upon user activity.
 */
public class DiscardFormResponseDocumentsRequest extends Request {
    /**
     * Guid of the form result whose documents are discarded. Null makes the handler a no-op.
     */
    private final UUID responseGuid;

    public DiscardFormResponseDocumentsRequest(UUID responseGuid) {
        this.responseGuid = responseGuid;
    }

    public UUID getResponseGuid() {
        return responseGuid;
    }
}
