/*
 * Request naming the stored form result whose metadata pairs should be loaded; its handler rejects
 * a null guid.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Request;

import java.util.UUID;

public class LoadFormResultMetadataRequest extends Request {
    private UUID resultGuid;

    public LoadFormResultMetadataRequest(UUID resultGuid) {
        this.resultGuid = resultGuid;
    }

    public UUID getResultGuid() { return resultGuid; }
}
