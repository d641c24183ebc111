/*
 * Carries the GUID of the print design whose resources and template the cache handler writes out
 * to disk.
 */
package com.lanlevia.printing.service;

import com.lanlevia.core.service.Request;

import java.util.UUID;

public class CachePrintDesignRequest extends Request {

    private final UUID designGuid;

    public CachePrintDesignRequest(UUID designGuid) {
        this.designGuid = designGuid;
    }

    public UUID getDesignGuid() {
        return designGuid;
    }
}
