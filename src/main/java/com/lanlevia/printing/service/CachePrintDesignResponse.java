/*
 * Holds the absolute path of the processor page written by the cache handler.
 */
package com.lanlevia.printing.service;

import com.lanlevia.core.service.Response;

public class CachePrintDesignResponse extends Response {

    private final String path;

    public CachePrintDesignResponse(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
