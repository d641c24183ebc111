/*
 * Marks a stored bulletin read and/or completed. It loads the row by guid, sets only the flags the
 * request asks for, and saves the row. The change is recorded with the sync tracker as an update
 * to TM_INBOX, and an upward sync request is issued asynchronously. The caller then gets back a
 * fresh Bulletin built from the updated row.
 */
package com.lanlevia.bulletins.service;

import com.lanlevia.bulletins.entities.Bulletin;
import com.lanlevia.bulletins.entities.BulletinData;
import com.lanlevia.common.service.sync.SyncMode;
import com.lanlevia.common.service.sync.SyncOperation;
import com.lanlevia.common.service.sync.SyncRequest;
import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.service.DatabaseRequestHandler;

import java.util.List;

public class UpdateBulletinRequestHandler extends DatabaseRequestHandler<UpdateBulletinRequest, UpdateBulletinResponse>
{
    private static final String getBulletinDataSql = "SELECT * FROM TM_INBOX WHERE IBX_GUID = ?";
    private final SyncTracker changeTracker;

    public UpdateBulletinRequestHandler(IDatabase db, SyncTracker changeTracker)
    {
        // Passes false where the read-only handlers pass true.
        super(db, false);

        if (changeTracker == null)
        {
            throw new IllegalArgumentException("changeTracker");
        }

        this.changeTracker = changeTracker;
    }

    @Override
    protected UpdateBulletinResponse handleRequest(UpdateBulletinRequest request)
    {
        if (request.getBulletin() == null)
        {
            throw new IllegalArgumentException("Bulletin cannot be null");
        }

        BulletinData bulletinData;

        // The lookup uses the guid of the passed bulletin; only its first matching row is used.
        List<BulletinData> result = db.query(com.lanlevia.bulletins.entities.BulletinData.class, getBulletinDataSql, request.getBulletin().getGuid());
        bulletinData = result.size() > 0 ? result.get(0) : null;

        if (bulletinData == null)
        {
            // A guid with no row returns a null bulletin before anything is written, tracked or
            // synced.
            return new UpdateBulletinResponse(null);
        }

        // The operation carries the guid as its key, plus only the columns this request changes.
        SyncOperation op = new SyncOperation("TM_INBOX", SyncOperation.ChangeType.Update);
        op.putData("IBX_GUID", request.getBulletin().getGuid());

        // Flags are only ever set, so a request with both false still saves the row and tracks an
        // update that carries just the guid.
        if (request.isCompleted())
        {
            bulletinData.setCompleted(true);
            op.putData("IBX_COMPLETED", Boolean.TRUE);
        }

        if (request.isRead())
        {
            bulletinData.setRead(true);
            op.putData("IBX_READ", Boolean.TRUE);
        }

        // The local row is saved first, then the operation is tracked, so the tracked change
        // already exists when the upward sync request is issued.
        db.update(bulletinData);
        changeTracker.track(op);
        executeAsync(new SyncRequest(SyncMode.Up));

        // Uses the same field mapping as RequiresAttentionTranslator.transform(BulletinData),
        // including bodyExists derived from the body; no payload is attached.
        Bulletin bulletin = new Bulletin();
        bulletin.setAction(bulletinData.getAction());
        bulletin.setActionText(bulletinData.getActionText());
        bulletin.setBody(bulletinData.getBody());
        bulletin.setBodyExists(!StringUtils.isBlank(bulletinData.getBody()));
        bulletin.setCategory(bulletinData.getCategory());
        bulletin.setCompleted(bulletinData.isCompleted());
        bulletin.setDate(bulletinData.getDate());
        bulletin.setGuid(bulletinData.getGuid());
        bulletin.setRead(bulletinData.isRead());
        bulletin.setReference(bulletinData.getReference());
        bulletin.setSubject(bulletinData.getSubject());
        bulletin.setPayloadExists(bulletinData.isPayloadExists());

        return new UpdateBulletinResponse(bulletin);
    }
}
