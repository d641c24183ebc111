/*
 * Marks an activity as completed now. It looks up the user record by activity GUID, stamps the
 * current time and saves the record. It then records an update operation for the AC_ACTIVITY_USER
 * table, holding the row GUID and the new time, for syncing. The response holds the updated
 * record, or null when no row matches.
 */
package com.lanlevia.requiresattention.service;

import com.lanlevia.common.service.sync.SyncOperation;
import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.requiresattention.entities.ActivityUserData;

import java.util.Date;
import java.util.List;

public class UpdateActivityUserDataRequestHandler extends DatabaseRequestHandler<UpdateActivityUserDataRequest, UpdateActivityUserDataResponse> {

    private static final String SQL = "WHERE ACU_ACT_GUID = ?";

    private SyncTracker changeTracker;

    public UpdateActivityUserDataRequestHandler(IDatabase database, SyncTracker changeTracker) {
        super(database, false);

        if (changeTracker == null) {
            throw new IllegalArgumentException("changeTracker");
        }
        this.changeTracker = changeTracker;
    }

    @Override
    protected UpdateActivityUserDataResponse handleRequest(UpdateActivityUserDataRequest request) {
        List<ActivityUserData> result = db.buildQuery(ActivityUserData.class, SQL, request.getActivityGuid());
        ActivityUserData userData = null;

        // A null or empty result is treated as no match, and with several rows only the first is
        // updated.
        if (result != null && result.size() != 0) {
            userData = result.get(0);
        }

        if (userData == null) {
            return new UpdateActivityUserDataResponse(null);
        } else {
            userData.setLastCompleted(new Date());
            // Saving before tracking means the tracked operation carries the same time that was
            // stored.
            db.update(userData);

            SyncOperation operation = new SyncOperation("AC_ACTIVITY_USER", SyncOperation.ChangeType.Update);
            operation.putData("ACU_GUID", userData.getGuid());
            operation.putData("ACU_LAST_COMPLETED", userData.getLastCompleted());

            changeTracker.track(operation);

            return new UpdateActivityUserDataResponse(userData);
        }
    }
}
