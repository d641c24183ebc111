/*
 * Result of AddDocumentRequestHandler. When saved is true it also holds the absolute blob file
 * path and the GUID of the new document row; on failure both are null.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Response;

import java.util.UUID;

public class AddDocumentResponse
        extends Response
{
    private final boolean saved;
    private final String blobPath;
    private final UUID documentDataGuid;

    public AddDocumentResponse(boolean saved, String blobPath, UUID documentDataGuid)
    {
        this.saved = saved;
        this.blobPath = blobPath;
        this.documentDataGuid = documentDataGuid;
    }

    public String getBlobPath()
    {
        return blobPath;
    }

    public UUID getDocumentDataGuid()
    {
        return documentDataGuid;
    }

    public boolean isSaved()
    {
        return saved;
    }
}
