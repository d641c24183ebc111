package com.lanlevia.forms.service;

import com.lanlevia.core.service.Response;

/**
 * Removes documents from storage that are associated with a FormResponse upon user activity.
 */
public class DiscardFormResponseDocumentsResponse extends Response {
    /**
     * Empty response. It reports no count of removed documents.
     */
    public DiscardFormResponseDocumentsResponse() {
    }
}
