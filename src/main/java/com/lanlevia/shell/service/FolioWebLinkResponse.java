/*
 * Carries the URL built by FolioWebLinkRequestHandler, which is empty when reading or resolving
 * failed.
 */
package com.lanlevia.shell.service;

import com.lanlevia.core.service.Response;

public class FolioWebLinkResponse extends Response {
    private String url;

    public FolioWebLinkResponse(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
