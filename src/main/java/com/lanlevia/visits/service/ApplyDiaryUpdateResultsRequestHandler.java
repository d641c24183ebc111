/*
 * Applies the server's results for queued diary updates to the local database. Each result is
 * matched to its queued DiaryQueueOperation by item guid, and skipped unless the batch matches.
 * The matching visit or diary event is then updated through the base class helpers. On OK the
 * queue entry is deleted; otherwise it is kept with the result recorded on it. The response tells
 * whether any item was found and updated, and whether any result was not OK.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.visits.entities.DiaryQueueOperation;
import com.lanlevia.visits.entities.DiaryUpdateOperationResult;

public class ApplyDiaryUpdateResultsRequestHandler extends BaseDiaryUpdateResultsRequestHandler<ApplyDiaryUpdateResultsRequest, ApplyDiaryUpdateResultsResponse> {

    public ApplyDiaryUpdateResultsRequestHandler(IDatabase database) {
        super(database);
    }

    /**
     * A visit is left untouched when its result is Recalled or can be recovered, so its pending
     * schedule stays in place. Work items and busy time go to updateDiaryEvent without rollback,
     * so ServerError and Forbidden keep their pending changes. Any other item type returns false.
     */
    private boolean updateDiaryItem(DiaryQueueOperation operation, DiaryItemUpdateResult responseItem){
        boolean updated = false;

        switch (responseItem.getItemType()) {
            case Visit:
                // We only want to update the 'pending state' if the result wasn't flagged as Recalled or Recoverable.
                if (responseItem.getResult() != DiaryUpdateOperationResult.Recalled
                        && !responseItem.canRecover()) {
                    updated = updateVisit(responseItem.getItemGuid(), responseItem.getResult());
                }
                break;
            case WorkItem:
            case BusyTime:
                updated = updateDiaryEvent(responseItem.getItemGuid(), responseItem.getResult(), operation.getOperation(), false);
                break;
        }

        return updated;
    }

    @Override
    protected ApplyDiaryUpdateResultsResponse handleRequest(ApplyDiaryUpdateResultsRequest request) {
        if (request.getUpdateResponses() == null)
            throw new IllegalArgumentException("Missing Response List");

        boolean diaryUpdates = false;
        boolean hasErrors = false;

        for (DiaryItemUpdateResult responseItem : request.getUpdateResponses()) {

            DiaryQueueOperation operation = db.get(DiaryQueueOperation.class, responseItem.getItemGuid());
            // A result only applies when its batch equals the batch stored on the queued
            // operation; unmatched results neither update items nor count as errors.
            if (operation == null || !operation.getBatch().equals(responseItem.getBatch()))
                continue;

            boolean update = updateDiaryItem(operation, responseItem);
            // Once any item has been updated, the flag stays true for the rest of the loop.
            if (update || diaryUpdates)
                diaryUpdates = true;

            if (responseItem.getResult() == DiaryUpdateOperationResult.OK) {
                // The item has been successfully saved to the server.
                // Remove the item from the update queue
                db.delete(operation);
            }
            else {
                // There was a problem with this update.  We should mark the error with the operation.
                operation.setResult(responseItem.getResult());
                db.update(operation);
                hasErrors = true;
            }
        }

        return new ApplyDiaryUpdateResultsResponse(diaryUpdates, hasErrors);
    }
}
