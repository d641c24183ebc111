/*
 * Carries the inputs for storing one document against a form response: the response GUID, the
 * document key, the content stream, its MIME type and optional metadata. Values are stored without
 * checks, and AddDocumentRequestHandler decides which missing ones make it fail.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Request;

import java.io.InputStream;
import java.util.UUID;

public class AddDocumentRequest
        extends Request
{
    private final UUID responseGuid;
    private final UUID documentKey;
    /**
     * Nothing in this class reads or closes the stream. AttachMappedDocumentRequestHandler closes
     * it itself after execute returns.
     */
    private final InputStream documentStream;
    private final String mimeType;
    private final DocumentControlMetadata metadata;

    public AddDocumentRequest(UUID responseGuid, UUID documentKey, InputStream documentStream, String mimeType)
    {
        this(responseGuid, documentKey, documentStream, mimeType, null);
    }

    public AddDocumentRequest(UUID responseGuid, UUID documentKey, InputStream documentStream, String mimeType, DocumentControlMetadata metadata)
    {
        this.responseGuid = responseGuid;
        this.documentKey = documentKey;
        this.documentStream = documentStream;
        this.mimeType = mimeType;
        this.metadata = metadata;
    }

    public UUID getDocumentKey()
    {
        return documentKey;
    }

    public InputStream getDocumentStream()
    {
        return documentStream;
    }

    public DocumentControlMetadata getMetadata()
    {
        return metadata;
    }

    public String getMimeType()
    {
        return mimeType;
    }

    public UUID getResponseGuid()
    {
        return responseGuid;
    }
}
