/*
 * Outcome of attaching mapped documents: how many image folios were passed on for storage, and
 * whether a mapped document name had no folios (the count is then 0).
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Response;

public class AttachMappedDocumentResponse
        extends Response
{
    private int documentCount = 0;
    private boolean missingFolio;

    public AttachMappedDocumentResponse(int documentCount, boolean missingFolio)
    {
        this.documentCount = documentCount;
        this.missingFolio = missingFolio;
    }

    public int getDocumentCount()
    {
        return documentCount;
    }

    public boolean isMissingFolio()
    {
        return missingFolio;
    }
}
