/*
 * Outcome of one diary item update, identified by item GUID, batch and item type. It also reports
 * whether the failure can be recovered.
 */
package com.lanlevia.visits.service;

import com.lanlevia.visits.entities.DiaryItemType;
import com.lanlevia.visits.entities.DiaryUpdateOperationResult;

import java.util.UUID;

public class DiaryItemUpdateResult {
    private UUID itemGuid;
    private UUID batch;
    private DiaryItemType itemType;
    private DiaryUpdateOperationResult result;

    public DiaryItemUpdateResult(UUID itemGuid, UUID batch, DiaryItemType itemType, DiaryUpdateOperationResult result){
        this.itemGuid = itemGuid;
        this.batch = batch;
        this.itemType = itemType;
        this.result = result;
    }

    /**
     * True only for ServerError or Forbidden; every other outcome, including a null result, is not
     * recoverable.
     */
    public boolean canRecover() {
        return result == DiaryUpdateOperationResult.ServerError || result == DiaryUpdateOperationResult.Forbidden;
    }

    public UUID getBatch() {
        return batch;
    }

    public UUID getItemGuid() {
        return itemGuid;
    }

    public DiaryItemType getItemType() {
        return itemType;
    }

    public DiaryUpdateOperationResult getResult() {
        return this.result;
    }
}
