package com.lanlevia.shell.service;

import com.lanlevia.core.service.Request;

/**
 * Represents a request to open a folio web link
 */
public class FolioWebLinkRequest extends Request
{

    private String path;

    /**
     * The path is fixed at construction and has no setter.
     */
    public FolioWebLinkRequest(String path)
    {
        this.path = path;
    }

    public String getPath()
    {
        return this.path;
    }

}
