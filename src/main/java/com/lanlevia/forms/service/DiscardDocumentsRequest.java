/*
 * Holds the document attachments to discard; the list is kept by reference, and a null or empty
 * list is allowed and treated by the handler as nothing to do.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Request;
import com.lanlevia.forms.DocumentAttachment;

import java.util.List;

public class DiscardDocumentsRequest extends Request {
    private final List<DocumentAttachment> files;

    public DiscardDocumentsRequest(List<DocumentAttachment> files) {
        this.files = files;
    }


    public List<DocumentAttachment> getFiles() {
        return files;
    }
}
