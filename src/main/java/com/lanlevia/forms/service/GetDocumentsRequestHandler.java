/*
 * Answers a GetDocumentsRequest with a list of DocumentAttachment objects built from the document
 * rows that the base class returns for the request's key.
 */
package com.lanlevia.forms.service;

import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.forms.DocumentAttachment;
import com.lanlevia.forms.data.FormResultDocumentData;
import com.lanlevia.forms.ui.IDocumentStorage;

import java.util.ArrayList;
import java.util.List;

public class GetDocumentsRequestHandler extends FormResponseHandlerBase<GetDocumentsRequest, GetDocumentsResponse>{

    public GetDocumentsRequestHandler(IDatabase db, SyncTracker syncTracker, IDocumentStorage documentStorage){
        super(db, true, syncTracker, documentStorage);
    }

    @Override
    protected GetDocumentsResponse handleRequest(GetDocumentsRequest request) {
        List<DocumentAttachment> attachments = new ArrayList<>();
        // A null key is not an error: the response then holds an empty list rather than null.
        if (request.getDocumentKey() != null)
        {
            List<FormResultDocumentData> documentData = this.getDocumentElementDocuments(request.getDocumentKey());
            for (FormResultDocumentData data : documentData) {
                // Each attachment pairs the row's GUID, filename and MIME type with the blob file
                // name that the database reports for the row's getData property.
                attachments.add(new DocumentAttachment(data.getGuid(), db.getBlobFilename(data, FormResultDocumentData.class, "getData"), data.getFilename(), data.getMimeType()));
            }
        }
        return new GetDocumentsResponse(attachments);
    }
}
