/*
 * Holds the matched form result GUID, or null when no result matched or no metadata was given.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Response;

import java.util.UUID;

public class GetFormResponseGuidResponse extends Response {

    private final UUID guid;

    public GetFormResponseGuidResponse(UUID guid) {
        this.guid = guid;
    }

    public UUID getGuid() {
        return guid;
    }
}
