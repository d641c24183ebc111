/*
 * Holds the DocumentAttachment list built by GetDocumentsRequestHandler; the list is stored and
 * returned as given.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.forms.DocumentAttachment;

import java.util.List;

public class GetDocumentsResponse extends Response {
    private final List<DocumentAttachment> files;

    public GetDocumentsResponse(List<DocumentAttachment> files) {
        this.files = files;
    }

    public List<DocumentAttachment> getFiles(){
        return this.files;
    }
}
