/*
 * Outcome of resolving a catalogue source: the resolved reference, and whether that catalogue or
 * list exists. The no-argument constructor gives a null reference and false, for when nothing
 * could be resolved.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Response;

public class ResolveCatalogueListResponse extends Response
{
    private final String listReference;
    private final boolean listExists;

    public ResolveCatalogueListResponse()
    {
        this(null, false);
    }

    public String getListReference()
    {
        return listReference;
    }

    public boolean isListExists()
    {
        return listExists;
    }

    public ResolveCatalogueListResponse(String listReference, boolean listExists)
    {
        this.listReference = listReference;
        this.listExists = listExists;
    }
}
