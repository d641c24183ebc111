/*
 * Stores a document for a form response in three steps. It inserts a FormResultDocumentData row
 * with a fresh random GUID and a filename from the document storage. It then saves the request
 * stream as that row's blob and checks that the blob's file exists on disk. The response carries
 * either success with the absolute blob path and the new row GUID, or failure with both null.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.GsonFactory;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.forms.data.FormResultDocumentData;
import com.lanlevia.forms.ui.IDocumentStorage;

import java.io.File;
import java.util.UUID;

public class AddDocumentRequestHandler
        extends DatabaseRequestHandler<AddDocumentRequest, AddDocumentResponse>
{
    private final IDocumentStorage documentStorage;

    public AddDocumentRequestHandler(IDatabase db, IDocumentStorage documentStorage)
    {
        super(db);

        if (documentStorage == null)
        {
            throw new IllegalArgumentException("documentStorage");
        }

        this.documentStorage = documentStorage;
    }

    @Override
    protected AddDocumentResponse handleRequest(AddDocumentRequest request)
    {
        // MIME type and metadata are optional. A null document key, response GUID or stream gives
        // a failed response before anything is written.
        if (request.getDocumentKey() != null && request.getResponseGuid() != null && request.getDocumentStream() != null)
        {
            FormResultDocumentData data = new FormResultDocumentData();

            UUID guid = UUID.randomUUID();
            data.setGuid(guid);
            data.setFilename(documentStorage.generateFileName());
            data.setFormResultGuid(request.getResponseGuid());
            data.setResultDetailValue(request.getDocumentKey());
            data.setMimeType(request.getMimeType());
            data.setUploaded(false);
            data.setMetadata(GsonFactory.toJson(request.getMetadata()));
            db.insert(data);

            db.saveBlob(data, FormResultDocumentData.class, "getData", request.getDocumentStream());

            File file = new File(db.getBlobFilename(data, FormResultDocumentData.class, "getData"));
            // A missing file at the blob path counts as failure, even though the row has already
            // been inserted at this point.
            if (!file.exists())
            {
                return new AddDocumentResponse(false, null, null);
            }

            return new AddDocumentResponse(true, file.getAbsolutePath(), data.getGuid());
        }

        return new AddDocumentResponse(false, null, null);
    }
}
