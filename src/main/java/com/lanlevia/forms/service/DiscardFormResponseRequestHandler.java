/*
 * Deletes a whole form response and the data attached to it. When logging is requested, the
 * response is loaded first so its activity can be captured while the data still exists. Then
 * details, metadata, actions and documents are removed, the FB_RESULT row is deleted, and a sync
 * delete for the result table is tracked using the column mapped to getGuid.
 */
package com.lanlevia.forms.service;

import com.lanlevia.common.service.sync.SyncOperation;
import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.data.sqlite.TableMapping;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.data.FormResultData;
import com.lanlevia.forms.ui.IDocumentStorage;

import java.util.UUID;

public class DiscardFormResponseRequestHandler extends FormResponseHandlerBase<DiscardFormResponseRequest, DiscardFormResponseResponse> {


    public DiscardFormResponseRequestHandler(IDatabase db, SyncTracker changeTracker, IDocumentStorage documentStorage) {
        super(db, false, changeTracker, documentStorage);
    }

    @Override
    protected DiscardFormResponseResponse handleRequest(DiscardFormResponseRequest request) {
        // A null guid returns a response echoing the form id with a null guid, and nothing is
        // deleted or tracked.
        if (request.getResultGuid() == null) return new DiscardFormResponseResponse(request.getFormId(), request.getResultGuid());

        if (request.isLogActivity()) {
            // Loading has to happen before any delete, because the capture needs the full response
            // and its form.
            LoadFormResponseResponse resp = (LoadFormResponseResponse) execute(new LoadFormResponseRequest(request.getFormId(), request.getResultGuid()));

            FormResponse formResponse = resp.getFormResponse();

            if (formResponse.getForm().isLogging())
                execute(new CaptureFormActivityRequest(request.getActivityType(), formResponse, request.getMessageQueue(), request.getAppKey()));
        }

        // ***** Perform the following in the DataLayer
        // delete details
        // delete metadata
        // delete actions
        // delete document responses and physical file
        // delete FormResponse

        UUID resultGuid = request.getResultGuid();

        // Child rows go first and the FB_RESULT row last; the document discard also removes
        // thumbnails and tracks its own sync entry.
        deleteDetails(resultGuid);
        deleteMetadata(resultGuid);
        deleteActions(resultGuid);
        execute(new DiscardFormResponseDocumentsRequest(request.getResultGuid()));
        db.execute("DELETE FROM FB_RESULT WHERE FBR_GUID=?", resultGuid);

        // The table and column names come from the mapping of FormResultData, not from fixed
        // strings.
        TableMapping mapping = db.getMapping(FormResultData.class);
        SyncOperation syncOperation = new SyncOperation(mapping.getTableName(), SyncOperation.ChangeType.Delete);
        syncOperation.putData(mapping.findColumnByGetter("getGuid").getName(), resultGuid);
        changeTracker.track(syncOperation);

        return new DiscardFormResponseResponse(request.getFormId(), request.getResultGuid());
    }
}
