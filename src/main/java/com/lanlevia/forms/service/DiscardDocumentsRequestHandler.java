/*
 * Discards stored form-result documents one attachment at a time. Each attachment's guid is looked
 * up, the thumbnail for the record's blob file is removed through document storage, the database
 * row is deleted, and the deletion is recorded for sync through the base class.
 */
package com.lanlevia.forms.service;

import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.forms.DocumentAttachment;
import com.lanlevia.forms.data.FormResultDocumentData;
import com.lanlevia.forms.ui.IDocumentStorage;

public class DiscardDocumentsRequestHandler extends FormResponseHandlerBase<DiscardDocumentsRequest, DiscardDocumentsResponse> {
    public DiscardDocumentsRequestHandler(IDatabase db, SyncTracker changeTracker, IDocumentStorage documentStorage) {
        super(db, false, changeTracker, documentStorage);
    }

    @Override
    protected DiscardDocumentsResponse handleRequest(DiscardDocumentsRequest request) {
        // A null or empty list returns an empty response without touching the database or storage.
        if (request.getFiles() == null || request.getFiles().size() <= 0) return new DiscardDocumentsResponse();

        for (DocumentAttachment pair : request.getFiles()) {
            FormResultDocumentData document = db.get(FormResultDocumentData.class, pair.getGuid());
            // An attachment with no matching row is skipped, so stale or repeated guids cause no
            // error.
            if (document == null) continue;
            // Delete image and thumbnail
            String path = db.getBlobFilename(document, FormResultDocumentData.class, "getData");
            documentStorage.deleteThumbnail(path);

            db.delete(document);
            // One sync entry is recorded per deleted row, identified by the getGuid column and the
            // document's guid.
            trackFormResultDocumentDelete("getGuid", document.getGuid());
        }
        return new DiscardDocumentsResponse();
    }
}
