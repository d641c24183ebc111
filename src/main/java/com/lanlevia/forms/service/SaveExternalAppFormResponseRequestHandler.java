/*
 * Overwrites the stored value of one form result detail row and records the change for sync. It
 * updates only when exactly one row matches the result guid and element id, and otherwise returns
 * false with nothing changed. On success it updates the row locally, then tracks an Update sync
 * operation holding the row's guid and new value under their mapped column names.
 */
package com.lanlevia.forms.service;

import com.lanlevia.common.service.sync.SyncOperation;
import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.data.sqlite.TableMapping;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.forms.data.FormResultDetailData;

import java.util.List;

public class SaveExternalAppFormResponseRequestHandler  extends DatabaseRequestHandler<SaveExternalAppFormResponseRequest, SaveExternalAppFormResponseResponse>
{
  private final static String whereSql = "WHERE FRD_FBR_GUID = ? AND FRD_FEL_ID = ?";

  private final SyncTracker changeTracker;

  public SaveExternalAppFormResponseRequestHandler(IDatabase db, SyncTracker changeTracker)
  {
    super(db);
    if (changeTracker == null) throw new IllegalArgumentException("ChangeTracker");
    this.changeTracker = changeTracker;
  }

  @Override
  protected SaveExternalAppFormResponseResponse handleRequest(SaveExternalAppFormResponseRequest request)
  {
    if (request == null) throw new IllegalArgumentException("Missing SaveExternalAppFormResponseRequest");

    List<FormResultDetailData> detailDatas = db.buildQuery(FormResultDetailData.class, whereSql, request.getFormResultGuid(), request.getElementId());
    // Both zero matches and duplicate matches give false without any change.
    if (detailDatas.size() != 1) return new SaveExternalAppFormResponseResponse(false);

    TableMapping tableMapping = db.getMapping(FormResultDetailData.class);
    FormResultDetailData detailData = detailDatas.get(0);
    detailData.setValue(request.getValue());
    db.update(detailData);

    SyncOperation op = new SyncOperation(tableMapping.getTableName(), SyncOperation.ChangeType.Update);
    // Column names are found through the getters getGuid and getValue, so the operation uses
    // whatever columns those getters are mapped to.
    op.putData(tableMapping.findColumnByGetter("getGuid").getName(), detailData.getGuid());
    op.putData(tableMapping.findColumnByGetter("getValue").getName(), request.getValue());

    // Tracking comes after db.update, so if the update throws, no sync change is recorded.
    changeTracker.track(op);

    return new SaveExternalAppFormResponseResponse(true);
  }
}
