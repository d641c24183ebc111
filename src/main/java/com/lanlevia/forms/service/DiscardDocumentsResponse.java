package com.lanlevia.forms.service;

import com.lanlevia.core.service.Response;

/**
 * Removes documents from storage to prevent orphaned files, upon user activity.
 */
public class DiscardDocumentsResponse extends Response {
    /**
     * Empty marker, returned on every path including empty input.
     */
    public DiscardDocumentsResponse() {
    }
}
