/*
 * Removes the documents attached to one form response. Each document found for the response guid
 * has its thumbnail removed from document storage and its row deleted. A bulk delete on
 * FRI_FBR_GUID then removes any matching rows that are left, and one sync delete keyed on the form
 * result guid is tracked. The form-response discard handler also calls this handler.
 */
package com.lanlevia.forms.service;

import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.forms.data.FormResultDocumentData;
import com.lanlevia.forms.ui.IDocumentStorage;

import java.util.List;

/**
 * Removes documents from storage to prevent orphaned files, upon user activity.
 */
public class DiscardFormResponseDocumentsRequestHandler extends FormResponseHandlerBase<DiscardFormResponseDocumentsRequest, DiscardFormResponseDocumentsResponse> {
    public DiscardFormResponseDocumentsRequestHandler(IDatabase db, SyncTracker changeTracker, IDocumentStorage documentStorage) {
        super(db, false, changeTracker, documentStorage);
    }

    @Override
    protected DiscardFormResponseDocumentsResponse handleRequest(DiscardFormResponseDocumentsRequest request) {
        // A null guid returns at once, so no delete and no sync tracking happen.
        if (request.getResponseGuid() == null) return new DiscardFormResponseDocumentsResponse();

        List<FormResultDocumentData> documents = getFormResultDocuments(request.getResponseGuid());
        if (documents != null && !documents.isEmpty()) {
            for (FormResultDocumentData doc : documents) {
                // Delete image and thumbnail
                String path = db.getBlobFilename(doc, FormResultDocumentData.class, "getData");
                documentStorage.deleteThumbnail(path);
                db.delete(doc);
            }
        }

        // Runs even when the lookup found nothing, so rows the loop did not reach are still
        // removed by response guid.
        db.delete(FormResultDocumentData.class, "FRI_FBR_GUID = ?", request.getResponseGuid());
        // One sync entry covers all of the response's documents, keyed by the form result guid and
        // not by each document guid.
        trackFormResultDocumentDelete("getFormResultGuid", request.getResponseGuid());

        return new DiscardFormResponseDocumentsResponse();
    }
}
