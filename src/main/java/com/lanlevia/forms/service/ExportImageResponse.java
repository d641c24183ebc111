/*
 * Carries the single success flag that ExportImageRequestHandler returns after a decrypting
 * export.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Response;

public class ExportImageResponse extends Response {
    private boolean success;

    public ExportImageResponse(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
